/*
 * Reports whether the device is managed. It is true when any active device admin is also the
 * profile-owner or device-owner app; otherwise, on API 30 and later, it asks whether the current
 * user is a managed profile.
 */
package amplify;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.UserManager;

import java.util.List;

public final class DeviceAdminChecker {
    public static boolean isManagedDevice(Context context) {
        DevicePolicyManager devicePolicyManager = (DevicePolicyManager) context.getSystemService("device_policy");
        List<ComponentName> activeAdmins = devicePolicyManager.getActiveAdmins();
        if (activeAdmins != null) {
            for (ComponentName admin : activeAdmins) {
                String packageName = admin.getPackageName();
                if (!devicePolicyManager.isProfileOwnerApp(packageName) && !devicePolicyManager.isDeviceOwnerApp(packageName)) {
                    continue;
                }
                return true;
            }
        }
        UserManager userManager = (UserManager) context.getSystemService("user");
        // Below API 30 this returns false without asking UserManager, because the && stops first.
        return Build.VERSION.SDK_INT >= 30 && userManager.isManagedProfile();
    }
}
