/*
 * Lists security check results, each a PairofValues holding a name and a boolean. An entry whose
 * boolean is true, or whose name is "null", renders as a resolved row through bindResolved. Any
 * other entry's name selects string resources by name for its title and detail, sets up the action
 * and ignore buttons, and gets a warning text and icon chosen from the list's first entry.
 * hostContext is captured in onCreateViewHolder and read while binding, so a holder must be
 * created before rows bind; IgnoreClickListener posts its follow-up task to handler.
 */
package q3;

import androidx.recyclerview.widget.RecyclerView;

import callbacks.AdapterCallback;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.purchase.ActionClickListener;
import app.traced.enrolment.ControlEnrolment;
import app.traced.model.PairofValues;
import app.ui.adapter.AppActionClickListener;

import java.util.List;


public final class SecurityCheckAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Context of the RecyclerView parent, set on each holder creation; it supplies button and
     * warning strings, while titles come from the row view's own context.
     */
    public Context hostContext;
    /**
     * Created with the adapter, so it is bound to the Looper of the constructing thread.
     */
    public final Handler handler = new Handler();
    public final LayoutInflater inflater;
    public final List pairs;
    public final AdapterCallback callback;

    public SecurityCheckAdapter(Context context, List pairs, AdapterCallback callback) {
        this.inflater = LayoutInflater.from(context);
        this.pairs = pairs;
        this.callback = callback;
    }

    @Override
    public final int getItemCount() {
        return this.pairs.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewSnapshot, int position) {
        String str;
        SecurityCheckHolder holder = (SecurityCheckHolder) viewSnapshot;
        PairofValues pair = (PairofValues) this.pairs.get(position);
        String key = pair.getName();
        View view = holder.itemView;
        TextView detailView = holder.detailView;
        ImageView iconView = holder.iconView;
        TextView warningView = holder.warningView;
        TextView titleView = holder.titleView;
        View ignoreButton = holder.ignoreButton;
        Button actionButton = holder.actionButton;
        Context context = view.getContext();
        
        // The boolean is tested before the name, so an entry with a true boolean is resolved
        // whatever its name is.
        if (pair.getBool()) {
            titleView.setText(context.getString(2132017491));
            actionButton.setVisibility(View.VISIBLE);
            SecurityCheckAdapter.bindResolved(holder);
        } else if (!key.equals("null")) {
            // An outdated security patch gets its own action label; every other open check shares
            // another.
            if (!key.equals("outdatedSecurityPatch")) {
                actionButton.setText(this.hostContext.getString(2132017439));
            } else {
                actionButton.setText(this.hostContext.getString(2132017303));
            }

            String resourcePackage2 = context.getPackageName();
            // Title and detail come from string resources named key and key plus "Secondary", for
            // example "rooted" and "rootedSecondary". A missing name makes getIdentifier return 0
            // and getString throw.
            int identifier2 = context.getResources().getIdentifier(key, "string", resourcePackage2);
            String title = context.getResources().getString(identifier2);
            titleView.setText(title);

            // Show detail text
            detailView.setVisibility(View.VISIBLE);
            String textKey = key.concat("Secondary");
            String resourcePackage = context.getPackageName();
            int identifier = context.getResources().getIdentifier(textKey, "string", resourcePackage);
            String detail = context.getResources().getString(identifier);
            detailView.setText(detail);

            // Show UI buttons
            ignoreButton.setVisibility(View.VISIBLE);
            actionButton.setVisibility(View.VISIBLE);

            // "HUAWEI" keeps the ignore button visible and replaces the action label. For every
            // other key the enrolment type decides, overriding the VISIBLE set just above.
            if (key.equals("HUAWEI")) {
                actionButton.setText(view.getContext().getText(2132017284));
            } else {
                ControlEnrolment controlEnrolment = ControlEnrolment.getInstance();
                controlEnrolment.getClass();
                if (ControlEnrolment.getEnrolmentType(context).isAllowIgnoring()) {
                    ignoreButton.setVisibility(View.VISIBLE);
                } else {
                    ignoreButton.setVisibility(View.GONE);
                }
            }

            // Click Listeners
            actionButton.setOnClickListener(new AppActionClickListener(this, key, context, 4));
            ignoreButton.setOnClickListener(new IgnoreClickListener(this, context, key, holder));
            // The warning text and icon in every open row come from the first entry, not this one:
            // a first entry named "null" or with a true boolean gives one level, "SAMSUNG" or
            // "HUAWEI" a second, and any other name a third.
            PairofValues firstPair = (PairofValues) this.pairs.get(0);

            if (firstPair.getName().equals("null") || firstPair.getBool()) {
                warningView.setText(this.hostContext.getString(2132018010));
                iconView.setImageResource(2131230901);
            } else if (firstPair.getName().equals("SAMSUNG") || firstPair.getName().equals("HUAWEI")) {
                str = this.hostContext.getString(2132018011);
                warningView.setText(str);
                iconView.setImageResource(2131230840);
            } else {
                warningView.setText(this.hostContext.getString(2132018008));
                iconView.setImageResource(2131230841);
            }
            // Runs after the earlier setVisibility(View.VISIBLE) so rooted rows end up with no action button.
            if (key.equals("rooted")) {
                actionButton.setVisibility(View.GONE);
            }
        } else {
            // The name "null" marks a row with nothing to act on: a fixed title, a hidden action
            // button, then the resolved layout.
            titleView.setText(context.getString(2132017700));
            actionButton.setVisibility(View.GONE);
            SecurityCheckAdapter.bindResolved(holder);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        this.hostContext = parent.getContext();
        View inflatedView = this.inflater.inflate(2131558588, parent, false);
        SecurityCheckHolder holder = new SecurityCheckHolder(inflatedView);
        ConstraintLayout e2Layout = (ConstraintLayout) inflatedView.findViewById(2131362010);
        holder.titleView = (TextView) inflatedView.findViewById(2131361929);
        holder.warningView = (TextView) inflatedView.findViewById(2131362536);
        holder.actionButton = (Button) inflatedView.findViewById(2131361997);
        holder.ignoreButton = (Button) inflatedView.findViewById(2131362000);
        holder.detailView = (TextView) inflatedView.findViewById(2131361930);
        holder.iconView = (ImageView) inflatedView.findViewById(2131362101);
        return holder;
    }

    /**
     * Shared resolved-row layout: it hides the ignore button and detail, sets a fixed action label
     * and icon, and attaches ActionClickListener with code 23. Callers set the title and the
     * action button's visibility themselves.
     */
    public static void bindResolved(SecurityCheckHolder holder) {
        holder.ignoreButton.setVisibility(View.GONE);
        holder.detailView.setVisibility(View.GONE);
        Button actionButton = holder.actionButton;
        actionButton.setText(2132018007);
        holder.iconView.setImageResource(2131230901);
        actionButton.setOnClickListener(new ActionClickListener(23, holder));
    }
}
