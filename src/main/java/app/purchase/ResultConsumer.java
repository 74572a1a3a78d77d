/*
 * Multiplexes several enrolment and config callbacks into one Consumer. mode, fixed at
 * construction, picks the branch in accept, and primary, secondary and tertiary hold that branch's
 * captured objects, cast back to the types it expects. Mode 0 forwards an EnrollmentResult to the
 * UI thread, 1 reports a failed enrolment, 2 writes a preference on success, 3 reloads config, and
 * any other mode applies a received JSONObject config.
 */
package app.purchase;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import amplify.EnrollmentResult;

import app.traced.events.DispatchConsumer;
import app.traced.sync.SyncManager;
import app.parsing.MultiFunctionHolder;
import app.traced.apk.RiskStateHelper;
import app.traced.core.SyncType;
import app.traced.database.AppDatabase;
import app.traced.enrolment.ControlEnrolment;
import app.traced.ui.fragments.ControlSetupFragment;
import app.ui.color.ColorResolver;
import app.traced.support.TaskRunnable;

import com.amazonaws.mobile.auth.core.internal.util.ThreadUtils;

import java.util.function.Consumer;

import org.json.JSONObject;

public final class ResultConsumer implements Consumer {
    public final int mode;
    public final Object primary;
    public final Object secondary;
    public final Object tertiary;

    /**
     * Fixes mode 4, which reaches the default branch: primary holds the MultiFunctionHolder,
     * secondary the context and tertiary the preferences, in the order that branch casts them.
     */
    public ResultConsumer(
            SyncManager configLoader,
            MultiFunctionHolder syncManager,
            Context context,
            SharedPreferences preferences) {
        this.mode = 4;
        this.primary = syncManager;
        this.secondary = context;
        this.tertiary = preferences;
    }

    /**
     * Only true writes; false leaves the stored value unchanged, and apply() saves in the
     * background.
     */
    private void writePreference(boolean enrolmentSuccessful) {
        SharedPreferences sp = (SharedPreferences) primary;
        String preferenceKey = (String) secondary;
        String preferenceValue = (String) tertiary;
        if (enrolmentSuccessful) {
            sp.edit().putString(preferenceKey, preferenceValue).apply();
        }
    }

    @Override
    public final void accept(Object o) {
        switch (mode) {
            case 0: {
                ControlSetupFragment fragment = (ControlSetupFragment) primary;
                ColorResolver callback = (ColorResolver) secondary;
                View view = (View) tertiary;
                EnrollmentResult result = (EnrollmentResult) o;
                // The result is handed to a TaskRunnable on the UI thread, so it can update the
                // fragment's views.
                ThreadUtils.runOnUiThread(new TaskRunnable(fragment, callback, result, view));
                return;
            }
            case 1: {
                ControlEnrolment enrolment = (ControlEnrolment) primary;
                Consumer callback = (Consumer) secondary;
                Context context = (Context) tertiary;
                RiskStateHelper.getInstance().getClass();
                Exception e = new Exception("failed enrolling, clearing attemptingToEnrol");
                RiskStateHelper.logErrorWithDiagnostics(e, context);
                // The enrolling flag is cleared before FAILED is reported, so the enrolment no
                // longer reads as in progress when the callback runs.
                enrolment.enrolling = false;
                callback.accept(EnrollmentResult.FAILED);
                return;
            }
            case 2: {
                // The cast unboxes the Boolean, so a null result throws NullPointerException.
                writePreference((Boolean) o);
                return;
            }
            case 3: {
                SyncManager configLoader = (SyncManager) primary;
                DispatchConsumer listener = (DispatchConsumer) secondary;
                Context context = (Context) tertiary;
                // The reload's result goes to the listener through a MultiFunctionHolder wrapping
                // an amplify.ResultConsumer of mode 10.
                configLoader.load(context, new MultiFunctionHolder(new amplify.ResultConsumer(10, listener)), AppDatabase.getInstance(context), true);
                return;
            }
            default: {
                MultiFunctionHolder syncManager = (MultiFunctionHolder) primary;
                Context context = (Context) secondary;
                SharedPreferences preferences = (SharedPreferences) tertiary;
                JSONObject config = (JSONObject) o;
                // POLICY is marked synced before the received config is applied.
                syncManager.setSyncState(SyncType.POLICY, true, context, false);
                SyncManager.applyConfig(context, config, preferences, syncManager);
                return;
            }
        }
    }

    /**
     * General constructor: the three captured objects come first and the mode last, and they must
     * match the casts of the branch that mode selects.
     */
    public ResultConsumer(Object primary, Object secondary, Object tertiary, int mode) {
        this.mode = mode;
        this.primary = primary;
        this.secondary = secondary;
        this.tertiary = tertiary;
    }
}
