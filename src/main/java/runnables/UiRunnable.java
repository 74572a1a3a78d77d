package runnables;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import app.purchase.PolicyDocumentFragment;
import app.traced.ui.fragments.PolicyDocumentsFragment;
import app.ui.adapter.MultiModeAdapter;

import java.util.List;

/**
 * Posted to the UI thread by TaskRunnable type 3 (kind 1) once the policy document's pages are
 * rendered: shows the page bitmaps in the fragment's list (MultiModeAdapter in bitmap mode) and
 * then the accept button. Kind 5 is posted by DispatchConsumer kind 3 once SyncManager has fetched
 * the policy documents: the progress bar goes and PolicyDocumentsFragment reads its list again.
 */
public final class UiRunnable implements Runnable {
    public final PolicyDocumentFragment fragment;
    public final RecyclerView recyclerView;
    public final List<Bitmap> pages;
    public final Button button;
    public final int kind;
    public final PolicyDocumentsFragment documentsFragment;
    public final ProgressBar progressBar;

    public UiRunnable(PolicyDocumentFragment fragment, RecyclerView recyclerView, List<Bitmap> pages, Button button, int kind) {
        this.fragment = fragment;
        this.recyclerView = recyclerView;
        this.pages = pages;
        this.button = button;
        this.kind = kind;
        this.documentsFragment = null;
        this.progressBar = null;
    }

    public UiRunnable(int kind, PolicyDocumentsFragment documentsFragment, ProgressBar progressBar) {
        this.kind = kind;
        this.documentsFragment = documentsFragment;
        this.progressBar = progressBar;
        this.fragment = null;
        this.recyclerView = null;
        this.pages = null;
        this.button = null;
    }

    @Override
    public void run() {
        if (kind == 5) {
            progressBar.setVisibility(View.GONE);
            if (documentsFragment.isAdded()) {
                documentsFragment.loadDocuments();
            }
            return;
        }
        // A fragment that was closed while the pages rendered has nothing left to show them in.
        if (!fragment.isAdded() || recyclerView == null) {
            return;
        }
        MultiModeAdapter adapter = new MultiModeAdapter(2);
        adapter.items = pages;
        recyclerView.setAdapter(adapter);
        if (button != null) {
            button.setVisibility(View.VISIBLE);
        }
    }
}
