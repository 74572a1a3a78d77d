package app.traced.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.proxy.Dispatcher;

import java.util.function.Consumer;

/**
 * Opens enabledUrl when given true and disabledUrl when given false. A null argument throws on
 * unboxing.
 */
public final class UrlOpener implements Consumer {
    public final Dispatcher activityHolder;
    public final Context context;
    public final String enabledUrl;
    public final String disabledUrl;

    public UrlOpener(Dispatcher dispatcher, Context context, String enabledUrl, String disabledUrl) {
        this.activityHolder = dispatcher;
        this.context = context;
        this.enabledUrl = enabledUrl;
        this.disabledUrl = disabledUrl;
    }

    @Override
    public final void accept(Object obj) {
        Uri parse = Uri.parse(((Boolean) obj).booleanValue() ? this.enabledUrl : this.disabledUrl);
        // The dispatcher payload must be an Intent. Its data is overwritten on every call, so the
        // same intent object is reused.
        Intent intent = (Intent) this.activityHolder.payload;
        intent.setData(parse);
        this.context.startActivity(intent, null);
    }
}
