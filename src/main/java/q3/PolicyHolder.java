/*
 * Binds a policy document row and opens the document. showPolicy first marks an unread document as
 * read, stamps it with the string from RiskStateHelper.buildPolicyDocumentMediumEvent and writes
 * it to the database on the calling thread, then shows a PolicyDocumentFragment dialog through
 * fragmentManager. setup switches between the progress bar and bindAgreement, which shows the
 * agree or revoke button and colors the icons by agreement state. fragmentManager, progressBar and
 * the views must all be assigned before any of these methods runs.
 */
package q3;

import androidx.recyclerview.widget.RecyclerView;

import app.traced.events.DispatchConsumer;

import app.purchase.PolicyDocumentFragment;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.room.util.DBUtil;

import app.traced.database.AppDatabase;
import app.traced.database.AppDatabase_Impl;
import app.traced.database.entities.PolicyDocument;

import app.parsing.PolicyDocumentWriteTask;
import app.parsing.PolicyDocumentWriter;

import app.traced.apk.RiskStateHelper;


public final class PolicyHolder extends RecyclerView.ViewHolder {
    public ImageView iconView;
    public TextView titleView;
    public TextView summaryView;
    public Button revokeButton;
    public Button agreeButton;
    public ImageView statusIcon;
    public FragmentManager fragmentManager;
    public ProgressBar progressBar;

    public PolicyHolder(View view) {
        super(view);
    }

    public final void showPolicy(Context context, PolicyDocument document) {
        Bundle bundle = new Bundle();
        String str = "policyDocument";
        String uuid = document.getUuid();
        bundle.putString(str, uuid);
        document.getLink();
        try {
            // Only the first opening writes to the database; later openings go straight to the
            // dialog.
            boolean eq = document.isRead();
            if (!eq) {
                document.setRead(true);
                RiskStateHelper riskHelper = RiskStateHelper.getSingletonA();
                String uuid1 = document.getUuid();
                riskHelper.getClass();
                String event = RiskStateHelper.buildPolicyDocumentMediumEvent(context, uuid1);
                document.setRead_datetime(event);
                PolicyDocumentWriter dao = AppDatabase.getInstance(context).getWebBlockingDomainDao();
                // performBlocking runs the write task on the calling thread and returns only once
                // it completes, so the document is stored before the dialog opens.
                DBUtil.performBlocking((AppDatabase_Impl) dao.database, false, true, new PolicyDocumentWriteTask(dao, document, 0));
            }
            // The dialog keeps this consumer as its onAccepted callback; it is built with code 17,
            // this holder and the context.
            DispatchConsumer consumer = new DispatchConsumer(17, this, context);
            PolicyDocumentFragment fragment = new PolicyDocumentFragment();
            fragment.document = document;
            fragment.onAccepted = consumer;
            String tag = "trustd_policy_viewer_dialog";
            // show() needs fragmentManager to be set. An exception anywhere in the try, including
            // the database write, ends in a toast and a logged exception, and by then the
            // in-memory document may already be marked read.
            fragment.show(this.fragmentManager, tag);
        } catch (Exception exception) {
            Toast.makeText(context, "policy failed to load, try again", Toast.LENGTH_SHORT).show();
            RiskStateHelper riskHelper = RiskStateHelper.getInstance();
            riskHelper.getClass();
            RiskStateHelper.logException(exception);
        }
    }

    /**
     * Called once the document's file lookup is done: a stored document shows its agreement state,
     * a missing one keeps the progress bar.
     */
    public final void setup(PolicyDocument document, boolean stored) {
        if (stored) {
            this.progressBar.setVisibility(View.GONE);
            // Theme lookups use the item view's own context.
            bindAgreement(this.itemView.getContext(), document);
        } else {
            this.progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Agreed documents show the revoke button, all others the agree button, each with its own
     * status icon and theme attribute. The resolved resource id is then used twice: as a color
     * tinting the status icon through getColor, and as the icon view's image.
     */
    public final void bindAgreement(Context context, PolicyDocument document) {
        ImageView statusIcon = this.statusIcon;
        Button agreeButton = this.agreeButton;
        Button revokeButton = this.revokeButton;
        TypedValue typedValue = new TypedValue();
        boolean eq = document.isAgreed();
        if (eq) {
            Resources.Theme theme = context.getTheme();
            int resId = 2130969417;
            theme.resolveAttribute(resId, typedValue, true);
            agreeButton.setVisibility(View.GONE);
            revokeButton.setVisibility(View.VISIBLE);
            int iconResId = 2131230901;
            statusIcon.setImageResource(iconResId);
        } else {
            Resources.Theme theme = context.getTheme();
            int resId = 2130969491;
            theme.resolveAttribute(resId, typedValue, true);
            int iconResId = 2131230840;
            statusIcon.setImageResource(iconResId);
            agreeButton.setVisibility(View.VISIBLE);
            revokeButton.setVisibility(View.GONE);
        }
        int colorId = typedValue.resourceId;
        statusIcon.setColorFilter(context.getColor(colorId));
        ImageView iconView = this.iconView;
        int iconResId = typedValue.resourceId;
        iconView.setImageResource(iconResId);
    }
}
