/*
 * Runs a text measurement inside a traced section and keeps its state reads and writes in a
 * mutable snapshot. It copies the current snapshot, enters the copy, composes the style with
 * authManager, and runs a MeasureTask over the text with empty lists. It then restores the
 * previous snapshot and applies the copy's changes. The copy is disposed on both the failure path
 * and the success path, and the trace section closes even when measuring throws.
 */
package app.ui;

import android.os.Trace;

import collections.EmptyCollections;

import font.FontResolver;

import geometry.AuthManager;
import geometry.ProviderRef;

import paragraph.MeasureTask;

import snapshot.AppLifecycle;
import snapshot.Snapshot;
import snapshot.TokenCallback;

import text.TextStyle;
import text.TextStyles;

public final class BackgroundMeasureTask implements Runnable {
    public final TextStyle style;
    public final AuthManager authManager;
    public final String text;
    public final ProviderRef providerRef;
    public final FontResolver fontResolver;

    public BackgroundMeasureTask(TextStyle style, AuthManager authManager, String text, ProviderRef providerRef, FontResolver fontResolver) {
        this.style = style;
        this.authManager = authManager;
        this.text = text;
        this.providerRef = providerRef;
        this.fontResolver = fontResolver;
    }

    @Override
    public final void run() {
        TextStyle style = this.style;
        AuthManager authManager = this.authManager;
        String text = this.text;
        ProviderRef providerRef = this.providerRef;
        FontResolver fontResolver = this.fontResolver;
        // endSection sits in the outermost finally so that it pairs with this beginSection on
        // every exit path.
        Trace.beginSection("BackgroundTextMeasurement");
        try {
            Snapshot current = AppLifecycle.current();
            TokenCallback callback = current instanceof TokenCallback ? (TokenCallback) current : null;
            TokenCallback mutable;
            // Only a TokenCallback snapshot can produce a mutable copy. Any other current
            // snapshot, or a null copy, ends the task with IllegalStateException before anything
            // is measured.
            if (callback == null || (mutable = callback.mutableCopy(null, null)) == null) {
                throw new IllegalStateException("Cannot create a mutable snapshot of an read-only snapshot");
            }
            // measure inside the mutable snapshot; its changes are applied only on success
            try {
                // enter makes the copy current and returns the snapshot to put back once measuring
                // ends.
                Snapshot previous = mutable.enter();
                try {
                    TextStyle resolvedStyle = TextStyles.compose(style, authManager);
                    // The same empty collection is passed for both list arguments.
                    EmptyCollections emptyList = EmptyCollections.INSTANCE;
                    new MeasureTask(text, resolvedStyle, emptyList, emptyList, fontResolver, providerRef).run();
                } finally {
                    Snapshot.restore(previous);
                }
            } catch (Throwable e) {
                // On failure the copy is disposed without being applied, so none of its writes
                // become visible, and the error is rethrown.
                mutable.dispose();
                throw e;
            }
            try {
                // dispose runs even if applying the changes throws.
                mutable.applyChanges().apply();
            } finally {
                mutable.dispose();
            }
        } finally {
            Trace.endSection();
        }
    }
}
