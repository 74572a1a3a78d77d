/*
 * Handles one kind of click, fixed at construction. The three constructors fill owner, first and
 * second with objects whose types depend on that kind, and onClick casts them back. Any exception,
 * such as a failed cast or a missing resource, is logged and the click is dropped.
 */
package app.purchase;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.navigation.Navigation;
import app.traced.R;
import app.traced.logging.ErrorLogger;
import app.traced.model.PairofValues;
import app.traced.model.app.App;
import app.traced.ui.fragments.AppFragment;
import app.ui.adapter.MultiTypeAdapter;
import java.util.List;
import q3.WarningHolder;

/**
 * Row and section clicks. Kind 0 (app detail): shows or hides a section and turns its expand
 * icon. Kind 1 (apps list row): opens the app's detail screen. Kind 2 (suppressed device check):
 * shows the check again (its "ignored" preference is cleared) and drops the row.
 */
public final class RowClickListener implements View.OnClickListener {
    /**
     * Kind 0 toggles a section and kind 1 opens the detail screen; every other value takes the
     * preference-reset path.
     */
    public final int kind;
    public final Object owner;
    public final Object first;
    public final Object second;

    /**
     * Section toggling: first is the section and second is its expand icon.
     */
    public RowClickListener(AppFragment fragment, LinearLayout section, ImageView icon, int kind) {
        this.kind = kind;
        this.owner = fragment;
        this.first = section;
        this.second = icon;
    }

    /**
     * Always kind 1: second is the app whose detail screen opens.
     */
    public RowClickListener(WarningHolder holder, Context context, App app) {
        this.kind = 1;
        this.owner = holder;
        this.first = context;
        this.second = app;
    }

    /**
     * Preference reset: first is the context and second is the row's key.
     */
    public RowClickListener(MultiTypeAdapter adapter, Context context, String key, int kind) {
        this.kind = kind;
        this.owner = adapter;
        this.first = context;
        this.second = key;
    }

    @Override
    public void onClick(View view) {
        try {
            switch (this.kind) {
                case 0: {
                    LinearLayout section = (LinearLayout) this.first;
                    ImageView icon = (ImageView) this.second;
                    // Anything other than VISIBLE counts as hidden. A GONE section becomes VISIBLE
                    // with its icon at 180 degrees, and a visible section goes GONE with the icon
                    // back at 0.
                    boolean show = section.getVisibility() != View.VISIBLE;
                    section.setVisibility(show ? View.VISIBLE : View.GONE);
                    icon.setRotation(show ? 180f : 0f);
                    return;
                }
                case 1: {
                    App app = (App) this.second;
                    Bundle bundle = new Bundle();
                    // The detail screen always gets the app name, and gets the APK's SHA hash only
                    // when the app has an APK record.
                    bundle.putString("targetApp", app.getAppName());
                    if (app.getApk() != null) {
                        bundle.putString("targetAppSHA", app.getApk().getShaFileHash());
                    }
                    Navigation.findNavController(view).navigate(R.id.detailed_result, bundle, null);
                    return;
                }
                default: {
                    MultiTypeAdapter adapter = (MultiTypeAdapter) this.owner;
                    Context context = (Context) this.first;
                    String key = (String) this.second;
                    // The preference key is held in a string resource named after the row key, so
                    // key K looks up "KSharedPrefBool". getIdentifier returns 0 when there is no
                    // such resource, and getString(0) then throws, so nothing is written and the
                    // row stays.
                    int stringId = context.getResources().getIdentifier(key + "SharedPrefBool", "string", context.getPackageName());
                    // The settings list gives the adapter its editor on "app.traced" (DispatchConsumer 4).
                    SharedPreferences.Editor editor = adapter.recentApps instanceof SharedPreferences.Editor
                            ? (SharedPreferences.Editor) adapter.recentApps
                            : context.getSharedPreferences("app.traced", Context.MODE_PRIVATE).edit();
                    editor.putBoolean(context.getResources().getString(stringId), false).apply();
                    List rows = (List) adapter.adapter;
                    // Only the first row whose name equals the key is removed, and the break keeps
                    // the loop from using indexes that shifted after the removal.
                    for (int i = 0; i < rows.size(); i++) {
                        if (key.equals(((PairofValues) rows.get(i)).getName())) {
                            rows.remove(i);
                            adapter.notifyItemRemoved(i);
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
