/*
 * Backs three lists with one adapter class: allowed web sites with a remove button, policy
 * documents with agree and revoke buttons and a progress bar, and key entries whose titles are
 * string resources named from the key. getItemCount, onCreateViewHolder and onBindViewHolder each
 * switch on type, so the holder built for a kind is the one cast back when binding it. Only the
 * type-0 list changes through a differ; the other kinds read a plain List held in adapter.
 */
package app.ui.adapter;

import androidx.recyclerview.widget.RecyclerView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.AdapterListUpdateCallback;
import androidx.recyclerview.widget.AsyncDifferConfig;
import androidx.recyclerview.widget.AsyncListDiffer;

import app.traced.R;
import app.traced.apk.RiskStateHelper;
import app.traced.database.entities.PolicyDocument;
import app.traced.database.entities.WebAllowingURL;
import app.traced.model.PairofValues;
import app.traced.model.ml.malware.KeyFormatter;
import app.purchase.RowClickListener;
import scanning.ScanEnvironment;
import app.ui.color.ColorResolver;
import q3.ButtonRowHolder;
import q3.PolicyClickListener;
import q3.PolicyHolder;

import java.util.List;

/**
 * type picks the row kind: 0 is allowed sites through an AsyncListDiffer, 1 is policy documents from a
 * List, and any other value is KeyValuePair rows from a List. adapter and recentApps hold whatever
 * that kind needs.
 */
public final class MultiTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final int type;
    public Object recentApps;
    public Object adapter;

    /**
     * Sets only the kind; adapter and recentApps stay null until the caller assigns them. A type-1
     * list may stay null and counts as empty, but for kinds above 1 the list must be set before
     * the first count.
     */
    public MultiTypeAdapter(int i) {
        this.type = i;
    }

    /**
     * colorResolver serves as the differ's item callback for comparing entries, and
     * AdapterListUpdateCallback turns each computed diff into notify calls on this adapter;
     * environment is kept for the remove buttons.
     */
    public MultiTypeAdapter(ColorResolver colorResolver, ScanEnvironment environment) {
        this.type = 0;
        // The differ config's default background executor is one shared two-thread pool.
        this.adapter = new AsyncListDiffer<Object>(new AdapterListUpdateCallback(this),
                new AsyncDifferConfig.Builder<Object>(colorResolver).build());
        this.recentApps = environment;
    }

    @Override
    public final int getItemCount() {
        switch (this.type) {
            case 0:
                // The differ's current list is empty, not null, until a list is submitted, so an
                // unfed type-0 adapter shows no rows.
                return ((AsyncListDiffer) this.adapter).getCurrentList().size();
            case 1:
                List list = (List) this.adapter;
                return list == null ? 0 : list.size();
            default:
                return ((List) this.adapter).size();
        }
    }

    @Override
    public final void onBindViewHolder( final RecyclerView.ViewHolder viewHolder, int position) {
        switch (this.type) {
            case 0:
                PlaceholderViewHolder placeholderViewHolder = (PlaceholderViewHolder) viewHolder;
                WebAllowingURL webAllowingURL = (WebAllowingURL) ((AsyncListDiffer) this.adapter).getCurrentList().get(position);
                ScanEnvironment environment = (ScanEnvironment) this.recentApps;
                View view = placeholderViewHolder.itemView;
                TextView textview = (TextView) view.findViewById(R.id.allowed_site_name);
                textview.setText(webAllowingURL.getUrl());
                ((ImageView) view.findViewById(R.id.remove_btn)).setOnClickListener(new ClickActionListener(0, environment, webAllowingURL));
                return;

            case 1:
                PolicyDocument policyDocument = (PolicyDocument) ((List) this.adapter).get(position);
                // A null document leaves a recycled row's old text and buttons as they were.
                if (policyDocument != null) {
                    PolicyHolder policyHolder = (PolicyHolder) viewHolder;
                    Context context = viewHolder.itemView.getContext();
                    // Name and version are set only when present; a version of 3 shows as v3, and
                    // a missing value keeps the previous text.
                    if (policyDocument.getName() != null) {
                        policyHolder.titleView.setText(policyDocument.getName());
                    }
                    if (policyDocument.getVersion() != null) {
                        TextView textView = policyHolder.summaryView;
                        StringBuilder builder = new StringBuilder();
                        builder.append("v");
                        builder.append(policyDocument.getVersion());
                        textView.setText(builder.toString());
                    }
                    RiskStateHelper.getInstance().getClass();
                    RiskStateHelper.isPolicyDocumentStored(context, policyDocument);
                    String uuid = policyDocument.getUuid();
                    String name = policyDocument.getName();
                    RiskStateHelper.getInstance().getClass();
                    // The progress bar is hidden and the agreement shown only once the document
                    // file is stored.
                    if (RiskStateHelper.isPolicyDocumentStored(context, policyDocument)) {
                        policyHolder.progressBar.setVisibility(View.GONE);
                        policyHolder.bindAgreement(context, policyDocument);
                    } else {
                        // A reused row gets the layout's buttons back, not those of the document it showed before.
                        policyHolder.progressBar.setVisibility(View.VISIBLE);
                        policyHolder.agreeButton.setVisibility(View.VISIBLE);
                        policyHolder.revokeButton.setVisibility(View.GONE);
                    }
                    // Listener kind 0 goes on the agree button and kind 1 on the revoke button,
                    // each given the holder, document and context.
                    policyHolder.agreeButton.setOnClickListener(new PolicyClickListener(policyHolder, policyDocument, context, 0));
                    policyHolder.revokeButton.setOnClickListener(new PolicyClickListener(policyHolder, policyDocument, context, 1));
                }
                return;
            default:
                ButtonRowHolder buttonRowHolder = (ButtonRowHolder) viewHolder;
                String key = ((PairofValues) ((List) this.adapter).get(position)).getName();
                View view2 = buttonRowHolder.itemView;
                final View actionButton = buttonRowHolder.actionButton;
                TextView titleView = buttonRowHolder.titleView;
                final Context context = view2.getContext();
                // The literal key "null" uses the device text resource and hides the button; any
                // other key uses its own text resource and gets a row listener of kind 2.
                // getIdentifier returns 0 for an unknown name and getString then throws
                // Resources.NotFoundException, so each key needs a matching string resource.
                if ("null".equals(key)) {
                    titleView.setText(context.getResources().getString(context.getResources().getIdentifier(KeyFormatter.concat(key, "SuppressedDeviceText"), "string", context.getPackageName())));
                    actionButton.setVisibility(View.GONE);
                } else {
                    titleView.setText(context.getResources().getString(context.getResources().getIdentifier(KeyFormatter.concat(key, "SuppressedText"), "string", context.getPackageName())));
                    actionButton.setOnClickListener(new RowClickListener(this, context, key, 2));
                }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (this.type) {
            case 0:
                int defaultValue = PlaceholderViewHolder.defaultValue;
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.allowed_site_list_item, parent, false);
                return new PlaceholderViewHolder(view);
            case 1:
                // The inflater fetched by service name is the same one LayoutInflater.from
                // returns; the holder's views are looked up here once and stored, so binding does
                // no lookups.
                View view2 = ((LayoutInflater) parent.getContext().getSystemService("layout_inflater")).inflate(R.layout.privacy_policy_row, parent, false);
                PolicyHolder policyHolder = new PolicyHolder(view2);
                policyHolder.titleView = view2.findViewById(R.id.item_title);
                policyHolder.summaryView = view2.findViewById(R.id.item_summary);
                policyHolder.iconView = view2.findViewById(R.id.item_icon);
                policyHolder.statusIcon = view2.findViewById(R.id.status_icon);
                policyHolder.agreeButton = view2.findViewById(R.id.agree_button);
                policyHolder.revokeButton = view2.findViewById(R.id.revoke_button);
                policyHolder.progressBar = view2.findViewById(R.id.progressBar);
                // For type 1, recentApps must hold the FragmentManager cast here; every policy
                // holder is given the same one.
                policyHolder.fragmentManager = (FragmentManager) this.recentApps;
                return policyHolder;
            default:
                // Other kinds inflate the generic row layout and keep its title and action button
                // on the holder.
                View view3 = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_layout, parent, false);
                ButtonRowHolder buttonRowHolder = new ButtonRowHolder(view3);
                buttonRowHolder.titleView = view3.findViewById(R.id.title);
                buttonRowHolder.actionButton = view3.findViewById(R.id.action_button);
                return buttonRowHolder;
        }
    }
}
