/*
 * Opens a policy document when its row is tapped by calling PolicyHolder.showPolicy with the
 * stored context and document. Both branches of the action switch make the same call, so every
 * action value behaves alike.
 */
package q3;

import android.content.Context;
import android.view.View;

import app.traced.database.entities.PolicyDocument;

public final class PolicyClickListener implements View.OnClickListener {
    /**
     * Selector given at construction; no value changes the outcome of onClick.
     */
    public final int action;
    public final Context context;
    public final PolicyHolder owner;
    public final PolicyDocument document;

    public PolicyClickListener(PolicyHolder owner, PolicyDocument document, Context context, int action) {
        this.action = action;
        this.owner = owner;
        this.document = document;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        PolicyHolder holder = this.owner;
        PolicyDocument document = this.document;
        Context context = this.context;
        switch (this.action) {
            case 0:
                holder.showPolicy(context, document);
                break;
            default:
                holder.showPolicy(context, document);
                break;
        }
    }
}
