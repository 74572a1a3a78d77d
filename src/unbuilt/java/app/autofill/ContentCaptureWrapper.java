/*
 * Adapts an Android ContentCaptureSession tied to one host view to the CaptureSession interface.
 * It forwards view appearance, disappearance and text changes, and requests for virtual ids and
 * structures. Content capture exists from API level 29. Every method checks for that level first
 * and otherwise does nothing or returns null, so callers must handle null results on older
 * devices. Most calls turn the stored Object back into a session through ContentCaptureHelper.
 */
package app.autofill;

import android.os.Build;
import android.view.View;
import android.view.ViewStructure;
import android.view.autofill.AutofillId;
import android.view.contentcapture.ContentCaptureSession;

import capture.CaptureSession;

import compat.ContentCaptureHelper;

import app.core.ServiceHolder;

public final class ContentCaptureWrapper implements CaptureSession {
    public final Object session;
    public final View view;

    public ContentCaptureWrapper(ContentCaptureSession contentCaptureSession, View view) {
        this.session = contentCaptureSession;
        this.view = view;
    }

    public final void notifyAllDisappeared() {
        if (Build.VERSION.SDK_INT < 29) {
            return;
        }
        // notifyViewsDisappeared reports the listed virtual children under the host view's
        // autofill id. Here the list holds the single value Long.MIN_VALUE.
        ContentCaptureHelper.toSession(this.session).notifyViewsDisappeared(this.view.getAutofillId(), new long[]{Long.MIN_VALUE});
    }

    public final AutofillId newAutofillId(long virtualId) {
        if (Build.VERSION.SDK_INT < 29) {
            return null;
        }
        // Virtual ids are scoped to the host view: the new id pairs the host's autofill id with
        // virtualId.
        return ContentCaptureHelper.toSession(this.session).newAutofillId(this.view.getAutofillId(), virtualId);
    }

    public final ServiceHolder newVirtualViewStructure(AutofillId autofillId, long virtualId) {
        if (Build.VERSION.SDK_INT < 29) {
            return null;
        }
        // The platform ViewStructure is wrapped in a ServiceHolder with code 14 before it is
        // returned.
        return new ServiceHolder(14, ContentCaptureHelper.toSession(this.session).newVirtualViewStructure(autofillId, virtualId));
    }

    public final void notifyViewAppeared(ViewStructure viewStructure) {
        if (Build.VERSION.SDK_INT < 29) {
            return;
        }
        ContentCaptureHelper.toSession(this.session).notifyViewAppeared(viewStructure);
    }

    public final void notifyViewDisappeared(AutofillId autofillId) {
        if (Build.VERSION.SDK_INT < 29) {
            return;
        }
        ContentCaptureHelper.toSession(this.session).notifyViewDisappeared(autofillId);
    }

    public final void notifyViewTextChanged(AutofillId autofillId, String str) {
        if (Build.VERSION.SDK_INT < 29) {
            return;
        }
        ((ContentCaptureSession) this.session).notifyViewTextChanged(autofillId, str);
    }
}
