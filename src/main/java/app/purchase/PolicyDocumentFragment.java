/*
 * Shows one PolicyDocument in a dialog. onCreateView builds the page list and the agree/revoke
 * button, then starts a background TaskRunnable with both; loadPages opens the stored PDF for it.
 * A button click runs toggleAgreement, which flips the flag, saves it, calls onAccepted and closes
 * the dialog. The caller sets document and onAccepted before the view is created, and onDestroy
 * closes whatever loadPages opened.
 */
package app.purchase;

import android.content.Context;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.room.util.DBUtil;
import app.parsing.PolicyDocumentWriteTask;
import app.parsing.PolicyDocumentWriter;
import app.traced.R;
import app.traced.apk.RiskStateHelper;
import app.traced.database.AppDatabase;
import app.traced.database.AppDatabase_Impl;
import app.traced.database.entities.PolicyDocument;
import app.traced.logging.ErrorLogger;
import app.traced.support.TaskRunnable;
import java.util.function.Consumer;

/**
 * The policy viewer dialog: renders the stored PDF of the document page by page (TaskRunnable
 * type 3, off the UI thread) and lets the user agree to it or revoke the agreement. The change is
 * written to the database and handed to onAccepted, which redraws the policy row.
 */
public final class PolicyDocumentFragment extends DialogFragment {
    /**
     * Set by the caller before the dialog shows. When it is null, no pages are loaded and a click
     * does nothing.
     */
    public PolicyDocument document;
    /**
     * Optional; it receives the updated document after a save.
     */
    public Consumer onAccepted;
    public PdfRenderer renderer;
    public ParcelFileDescriptor descriptor;
    /**
     * Screen width in pixels, read on the UI thread in onCreateView before the background task
     * starts.
     */
    public int pageWidth;

    public PolicyDocumentFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_policy_document, container, false);
        RecyclerView pages = view.findViewById(R.id.policy_pages);
        pages.setLayoutManager(new LinearLayoutManager(view.getContext()));
        Button acceptButton = view.findViewById(R.id.policy_accept_button);
        // Starts hidden; the button is passed to the type-3 TaskRunnable together with the page
        // list.
        acceptButton.setVisibility(View.GONE);
        // The label offers the opposite of the current state: an agreed document shows revoke.
        acceptButton.setText(this.document != null && this.document.isAgreed() ? R.string.btn_revoke : R.string.btn_agree);
        acceptButton.setOnClickListener(v -> toggleAgreement());
        this.pageWidth = getResources().getDisplayMetrics().widthPixels;
        if (this.document != null) {
            new Thread(new TaskRunnable(this, pages, acceptButton, 3)).start();
        }
        return view;
    }

    /** Opens the stored PDF; renderer stays null when the file is absent. */
    public final void loadPages() {
        Context context = getContext();
        if (context == null || this.document == null) {
            return;
        }
        try {
            // The stored file is named by the document's UUID with a .pdf suffix.
            this.descriptor = RiskStateHelper.openPolicyDocument(context, this.document.getUuid() + ".pdf");
            if (this.descriptor != null) {
                this.renderer = new PdfRenderer(this.descriptor);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public final void toggleAgreement() {
        Context context = getContext();
        if (context == null || this.document == null) {
            return;
        }
        try {
            boolean agreed = !this.document.isAgreed();
            this.document.setAgreed(agreed);
            if (agreed) {
                // Only agreeing stamps agreed_datetime; a revoke keeps the previous value.
                this.document.setAgreed_datetime(RiskStateHelper.buildPolicyDocumentInfoEvent(context, this.document.getUuid()));
            }
            PolicyDocumentWriter dao = AppDatabase.getInstance(context).getWebBlockingDomainDao();
            // The write goes through Room's DBUtil.performBlocking, so it completes before
            // onAccepted is called with the document.
            DBUtil.performBlocking((AppDatabase_Impl) dao.database, false, true, new PolicyDocumentWriteTask(dao, this.document, 0));
            if (this.onAccepted != null) {
                this.onAccepted.accept(this.document);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        // This call sits outside the try, so the dialog closes even when the save throws.
        dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // The renderer is closed before the descriptor it reads from.
            if (this.renderer != null) {
                this.renderer.close();
            }
            if (this.descriptor != null) {
                this.descriptor.close();
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
