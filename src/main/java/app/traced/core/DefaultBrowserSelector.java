/*
 * Saves the browser package a user taps in a list as the default-browser preference.
 */
package app.traced.core;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import app.traced.device.WebProtectionHelper;

import java.util.ArrayList;

public final class DefaultBrowserSelector implements AdapterView.OnItemClickListener {
    public final ArrayList browserPackages;
    public final Context context;

    public DefaultBrowserSelector(Context context, ArrayList browserPackages) {
        this.browserPackages = browserPackages;
        this.context = context;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        // The position indexes straight into browserPackages, so that list must keep the adapter's
        // item order; a position past its end throws IndexOutOfBoundsException.
        String browserPackage = (String) this.browserPackages.get(position);
        WebProtectionHelper.getBrowserInstance().getClass();
        // apply() updates the in-memory preferences at once and writes to disk asynchronously.
        this.context.getSharedPreferences("app.traced", Context.MODE_PRIVATE).edit().putString("app.traced.web.default_browser", browserPackage).apply();
    }
}
