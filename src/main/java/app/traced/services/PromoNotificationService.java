/*
 * Shows the premium promo notification once, and only when the device holds no purchase token and
 * is not controlled. After showing it, the service records the current time under a preference
 * key, and the key's presence blocks any later showing. Every path, including a failure, returns
 * the default Service start result.
 */
package app.traced.services;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import amplify.DateUtils;

import app.traced.dispatch.TaggedDispatcher;
import app.traced.enrolment.ControlEnrolment;
import app.traced.logging.ErrorLogger;
import app.traced.notify.WorkDatabaseHelper;

public class PromoNotificationService extends Service {

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        try {
            if (TaggedDispatcher.getInstance().hasPurchaseToken(getApplicationContext())
                    || ControlEnrolment.getInstance()
                            .isControlled(this.getApplicationContext())) {
                return super.onStartCommand(intent, flags, startId);
            }
            SharedPreferences deviceHealthPrefs =
                    getApplicationContext()
                            .getSharedPreferences("app.traced", MODE_PRIVATE);

            // Only the key's presence matters; the stored timestamp is not read here.
            if (deviceHealthPrefs.contains("app.traced.notifications.promo_plus")) {
                return super.onStartCommand(intent, flags, startId);
            }

            new WorkDatabaseHelper(getApplicationContext())
                    .showPremiumPromoNotification(getApplicationContext());
            // Written after showing, so if showing throws, the key stays absent and the next start
            // tries again.
            deviceHealthPrefs
                    .edit()
                    .putString("app.traced.notifications.promo_plus", DateUtils.nowIsoString())
                    .apply();

        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
