/*
 * Opens one of two URLs chosen by a Boolean result, by setting it as the data of a prepared intent
 * and starting that intent as an activity.
 */
package app.traced.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.function.Consumer;

public final class UrlOpener implements Consumer {
    public final Intent activityHolder;
    public final Context context;
    public final String enabledUrl;
    public final String disabledUrl;

    public UrlOpener(Intent dispatcher, Context context, String enabledUrl, String disabledUrl) {
        this.activityHolder = dispatcher;
        this.context = context;
        this.enabledUrl = enabledUrl;
        this.disabledUrl = disabledUrl;
    }

    @Override
    public final void accept(Object obj) {
        // true picks enabledUrl and false picks disabledUrl; a null value throws
        // NullPointerException when unboxed.
        Uri parse = Uri.parse(((Boolean) obj).booleanValue() ? this.enabledUrl : this.disabledUrl);
        // The intent's data is overwritten on every call, so the same intent object is reused.
        Intent intent = this.activityHolder;
        intent.setData(parse);
        // If the context is not an Activity, the intent must carry FLAG_ACTIVITY_NEW_TASK, or
        // startActivity throws.
        this.context.startActivity(intent, null);
    }
}
