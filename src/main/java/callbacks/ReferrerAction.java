package callbacks;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import app.traced.logging.ErrorLogger;
import app.traced.ui.MainActivity;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.function.Consumer;

/**
 * Kind 0: after the install referrer query, opens the link the activity was started with
 * (ACTION_SEND from the link checker; its enrol extra says whether it is an enrol link). When
 * there is none, a referrer that is itself a link is taken once as an enrol link.
 */
public final class ReferrerAction implements Consumer<String> {
    public final MainActivity activity;
    public final int kind;

    public ReferrerAction(MainActivity mainActivity, int kind) {
        this.activity = mainActivity;
        this.kind = kind;
    }

    @Override
    public void accept(String referrer) {
        MainActivity mainActivity = this.activity;
        Intent intent = mainActivity.getLaunchIntent();
        if (intent != null && Intent.ACTION_SEND.equals(intent.getAction()) && intent.getData() != null) {
            mainActivity.setLaunchIntent(null);
            mainActivity.handleDeepLink(intent.getBooleanExtra("traced.intent.extra.enrol", false), intent.getData());
            return;
        }
        if (referrer == null || referrer.isEmpty()) {
            return;
        }
        SharedPreferences prefs = mainActivity.getSharedPreferences("app.traced", Context.MODE_PRIVATE);
        if (prefs.getBoolean("app.traced.install_referrer.handled", false)) {
            return;
        }
        prefs.edit().putBoolean("app.traced.install_referrer.handled", true).apply();
        try {
            Uri link = Uri.parse(URLDecoder.decode(referrer, StandardCharsets.UTF_8.name()));
            if (link.isHierarchical() && link.getScheme() != null) {
                mainActivity.handleDeepLink(true, link);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
