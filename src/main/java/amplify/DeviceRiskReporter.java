/*
 * Takes the service-state Boolean and builds device-risk entries from the constructor's check
 * flags and the stored suppression flags, adding them to the shared entries list. It then zeros
 * the device alert counter and counts entries whose flag is false, through ItemFilter type 0 and
 * ResultConsumer type 0. Last it stamps the scan-finished time and hands the list to the callback.
 * The zeroing must come before the counting stream, and the all-clear placeholder is added after
 * it.
 */
package amplify;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import app.traced.model.PairofValues;

import bridge.TaggedDispatcher;

import app.core.ServiceHolder;

import app.traced.device.WebProtectionHelper;

import app.traced.apk.RiskStateHelper;

import java.util.ArrayList;
import java.util.Optional;
import java.util.function.Consumer;

public final class DeviceRiskReporter implements Consumer {
    public final TaggedDispatcher holder;
    public final ArrayList entries;
    public final boolean checkRooted;
    /**
     * Empty means no password result, which is treated as protected; when present it holds whether
     * the device is protected.
     */
    public final Optional passwordCheck;
    public final boolean checkUnsupportedOs;
    public final boolean checkOutdatedPatch;
    public final boolean checkAdbEnabled;
    public final Context context;
    public final Consumer callback;

    public DeviceRiskReporter(TaggedDispatcher holder, 
                             ArrayList entries, boolean checkRooted, Optional passwordCheck, 
                             boolean checkUnsupportedOs, boolean checkOutdatedPatch, boolean checkAdbEnabled, 
                             Context context, Consumer callback) {
        this.holder = holder;
        this.entries = entries;
        this.checkRooted = checkRooted;
        this.passwordCheck = passwordCheck;
        this.checkUnsupportedOs = checkUnsupportedOs;
        this.checkOutdatedPatch = checkOutdatedPatch;
        this.checkAdbEnabled = checkAdbEnabled;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public final void accept(Object obj) {
        Boolean serviceStateBoolean = (Boolean) obj;

        // The holder's obj must be a ReportPrefs; its prefs supply every suppression flag read
        // below.
        SharedPreferences sharedPreferences = ((ReportPrefs) this.holder.obj).prefs;
        boolean rootedSuppressed = sharedPreferences.getBoolean("app.traced.device.rootedSuppressed", false);
        Optional optional = this.passwordCheck;
        boolean passwordProtected = true;
        boolean passwordSuppressed = false;
        // With no password result, passwordSuppressed stays false and no passwordProtected entry
        // is added.
        if (!optional.isPresent()) {
            passwordProtected = true;
        } else {
            Boolean protectedValue = (Boolean) optional.get();
            passwordProtected = protectedValue.booleanValue();
            passwordSuppressed = sharedPreferences.getBoolean("app.traced.device.notPasswordProtectedSuppressed", false);
        }
        boolean unsupportedSuppressed = sharedPreferences.getBoolean("app.traced.device.unsupportedSuppressed", false);
        boolean patchSuppressed = sharedPreferences.getBoolean("app.traced.device.outdatedSecurityPatchSuppressedBool", false);
        boolean gppsSuppressed = sharedPreferences.getBoolean("app.traced.device.GPPSSuppressed", false);
        boolean adbSuppressed = sharedPreferences.getBoolean("app.traced.device.adbSuppressed", false);
        if (WebProtectionHelper.blockingInstance == null) {
            WebProtectionHelper.blockingInstance = new WebProtectionHelper();
        }
        // Each PairofValues pairs a check name with its suppression flag; e.g. a rooted device
        // whose warning was suppressed adds (rooted, true), which the count below skips.
        ArrayList<PairofValues> list = new ArrayList<>();
        if (this.checkRooted) {
            list.add(new PairofValues("rooted", rootedSuppressed));
        }
        if (!passwordProtected) {
            list.add(new PairofValues("passwordProtected", passwordSuppressed));
        }
        if (this.checkUnsupportedOs) {
            list.add(new PairofValues("unsupportedOS", unsupportedSuppressed));
        }
        if (this.checkOutdatedPatch) {
            list.add(new PairofValues("outdatedSecurityPatch", patchSuppressed));
        }
        if (this.checkAdbEnabled) {
            list.add(new PairofValues("adb", adbSuppressed));
        }
        // Unboxing throws NullPointerException if the consumed value is null.
        if (serviceStateBoolean) {
            list.add(new PairofValues("GPPS", gppsSuppressed));
        }
        this.entries.addAll(list);
        RiskStateHelper.getInstance();
        this.context.getSharedPreferences("app.traced", Context.MODE_PRIVATE);
        // A case-insensitive manufacturer match adds an entry holding the stored power-saving
        // flag, so it counts toward the alert total unless that flag is true.
        boolean isHuawei = Build.MANUFACTURER.equalsIgnoreCase("HUAWEI");
        if (isHuawei) {
            this.entries.add(new PairofValues("HUAWEI", sharedPreferences.getBoolean("app.traced.device.huaweiPowerSaving", false)));
        }
        ServiceHolder holder = new ServiceHolder(4, false);
        ReportPrefs reportPrefs = new ReportPrefs(this.context, 0);
        holder.target = reportPrefs;
        // Zeroing first makes each run count from scratch; e.g. two entries whose flag is false
        // leave the counter at 2.
        reportPrefs.prefs.edit().putInt("app.traced.reports.alert_numerator_device", 0).apply();
        this.entries.stream().filter(new ItemFilter(0)).forEach(new ResultConsumer(0, (Object) holder));
        // The ("null", false) "all clear" placeholder is added after counting, so it never raises
        // the counter, and only when no check failed.
        if (!this.checkRooted && passwordProtected && !this.checkUnsupportedOs && !serviceStateBoolean && !this.checkAdbEnabled && !isHuawei && !this.checkOutdatedPatch) {
            this.entries.add(new PairofValues("null", false));
        }
        // The finish time is written in UTC, in nowIsoString's shape, to the holder's prefs.
        sharedPreferences.edit().putString("app.traced.scans.device_scan_finished", DateUtils.nowIsoString()).apply();
        // The callback gets the same list instance that was passed in, now extended.
        this.callback.accept(this.entries);
    }
}
