/*
 * Works as one Consumer whose action is picked by the int type, with the target cast to whatever
 * each case needs. The cases cover device-risk counting and list shaping, stopping a scan service,
 * running an app scan, sending the FCM token, filling the device fragment's list, UI-thread
 * callbacks for the settings and counter screens, starting protection after enrollment, forwarding
 * a status, and removing a stored issue key. Type 0 pairs with ItemFilter type 0 in
 * DeviceRiskReporter, and types 1 and 2 split pair lists with ItemFilter types 3 and 4.
 */
package amplify;

import q3.SecurityCheckAdapter;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.traced.core.AuthManager;
import app.traced.core.DeviceIssue;
import app.traced.core.ProtectionManager;
import app.traced.core.StatusValue;
import app.traced.model.PairofValues;
import app.traced.model.app.App;
import app.traced.services.ScanService;
import app.traced.ui.fragments.DeviceFragment;
import app.traced.ui.fragments.SettingsFragment;
import app.traced.vpn.TracedVPNService;

import callbacks.AdapterCallback;

import com.amazonaws.mobile.auth.core.internal.util.ThreadUtils;

import app.core.ServiceHolder;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.dashboard.CounterFragment;

import app.traced.events.AppScanTask;
import app.traced.events.DispatchConsumer;
import app.traced.events.TokenRefresher;

import app.purchase.FragmentCallback;

import app.traced.apk.RiskStateHelper;

import app.traced.support.RunnableTask;

import app.parsing.TaskContext;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.stream.Collectors;

public final class ResultConsumer implements Consumer {
    public final int type;
    /**
     * The object the chosen case casts to; its class must match the type.
     */
    public final Object target;

    public ResultConsumer(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void accept(Object input) {
        Object obj = this.target;
        switch (this.type) {
            case 0:
                ReportPrefs reportPrefs = (ReportPrefs) ((ServiceHolder) obj).target;
                PairofValues keyValuePair = (PairofValues) input;
                SharedPreferences sharedPreferences = reportPrefs.prefs;
                // A read-increment-write through apply: each accepted pair adds one to the device
                // alert counter, e.g. three pairs after a reset leave 3. The pair itself is never
                // inspected, because filtering happens before this consumer.
                sharedPreferences.edit().putInt("app.traced.reports.alert_numerator_device", sharedPreferences.getInt("app.traced.reports.alert_numerator_device", 0) + 1).apply();
                return;
            case 1:
                Consumer consumer = (Consumer) obj;
                List list = (List) input;
                // Keeps pairs whose flag is false and counts the rest; e.g. five pairs with two
                // flagged give three visible pairs plus a ("2", true) summary pair.
                List visible = (List) list.stream().filter(new ItemFilter(3)).collect(Collectors.toList());
                int size = visible.size();
                int hiddenCount = list.size() - size;
                if (hiddenCount > 0) {
                    // The summary pair carries the hidden count as its name and true as its flag,
                    // and is added only when something was hidden.
                    visible.add(new PairofValues(String.valueOf(hiddenCount), true));
                }
                consumer.accept(visible);
                return;
            case 2:
                DispatchConsumer dispatchConsumer = (DispatchConsumer) obj;
                List flagged = (List) ((List) input).stream().filter(new ItemFilter(4)).collect(Collectors.toList());
                // With no flagged pairs, a single ("null", true) placeholder is added, so the
                // consumer never gets an empty list.
                if (flagged.isEmpty()) {
                    flagged.add(new PairofValues("null", true));
                }
                dispatchConsumer.accept(flagged);
                return;
            case 3:
                ScanService scanService = (ScanService) obj;
                StatusValue statusValue = (StatusValue) input;
                // Any StatusValue input stops the service; the value itself does not change what
                // happens.
                scanService.stopSelf();
                return;
            case 4:
                TaskContext taskContext = (TaskContext) obj;
                App app = (App) input;
                Context context = (Context) taskContext.context;
                // The scan task runs synchronously on the calling thread, stamped with the current
                // time in milliseconds.
                new AppScanTask(context, app.getAppName(), System.currentTimeMillis()).run();
                return;
            case 5:
                TokenRefresher tokenRefresher = (TokenRefresher) obj;
                if (((Boolean) input).booleanValue()) {
                    // The empty default makes a missing token and an empty stored token behave
                    // alike.
                    String string = tokenRefresher.tokenStore.prefs.getString("app.traced.fcm_token", "");
                    if (string == null || string.isEmpty()) {
                        string = null;
                    } else {
                        // The token is placed into a JSON body; e.g. token abc gives
                        // {"fcmToken":"abc"}.
                        string = "{\"fcmToken\":\"" + string + "\"}";
                    }
                    if (string == null) {
                        // A missing token is logged with diagnostics, and no request is sent.
                        RiskStateHelper.getInstance().logErrorWithDiagnostics(new Exception("FCM token not found in prefs"), tokenRefresher.context);
                        return;
                    }
                    ApiRequestDispatcher tokenCallback = new ApiRequestDispatcher(2, tokenRefresher);
                    try {
                        // ApiPathFunction gets the dispatcher, the device token path and the JSON
                        // body for the session fetch; errors while starting it go to Crashlytics.
                        AuthManager.getInstance().fetchSession(new ApiPathFunction(tokenCallback, "devices/api/device/token", string));
                        return;
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        return;
                    }
                }
                // A false input does nothing.
                return;
            case 6:
                DeviceFragment deviceFragment = (DeviceFragment) obj;
                List checks = (List) input;
                // The adapter and its callback share the same checks list, and a new adapter and
                // layout manager are set on every call.
                deviceFragment.deviceList.setAdapter(new SecurityCheckAdapter(deviceFragment.getContext(), checks, new AdapterCallback(2, deviceFragment, checks)));
                deviceFragment.deviceList.setLayoutManager(new LinearLayoutManager(deviceFragment.getContext()));
                return;
            case 7:
                SettingsFragment settingsFragment = (SettingsFragment) obj;
                // Both outcomes post to the UI thread: FragmentCallback type 0 for true, type 1
                // for false.
                if (((Boolean) input).booleanValue()) {
                    ThreadUtils.runOnUiThread(new FragmentCallback(settingsFragment, 0));
                    return;
                } else {
                    ThreadUtils.runOnUiThread(new FragmentCallback(settingsFragment, 1));
                    return;
                }
            case 8:
                CounterFragment counterFragment = (CounterFragment) obj;
                // Only true posts RunnableTask type 6 to the UI thread; false is ignored.
                if (((Boolean) input).booleanValue()) {
                    ThreadUtils.runOnUiThread(new RunnableTask(6, counterFragment));
                    return;
                }
                return;
            case 9:
                TracedVPNService tracedVPNService = (TracedVPNService) obj;
                EnrollmentResult result = (EnrollmentResult) input;
                EnrollmentResult[] ignoredResultCodes = TracedVPNService.ignoredResultCodes;
                // Protection starts for any result not in TracedVPNService.ignoredResultCodes;
                // results in that list end the call without starting it.
                if (!Arrays.asList(ignoredResultCodes).contains(result)) {
                    ProtectionManager.getInstance().startProtection(tracedVPNService);
                    return;
                }
                Objects.toString(result);
                return;
            case 10:
                ((DispatchConsumer) obj).accept((StatusValue) input);
                return;
            default:
                ((SharedPreferences) obj).edit().remove(((DeviceIssue) input).getPrefKey()).apply();
                return;
        }
    }
}
