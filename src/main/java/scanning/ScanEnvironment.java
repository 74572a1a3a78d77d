package scanning;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import androidx.activity.result.ActivityResultCallback;
import app.traced.ui.fragments.PermissionLocationFragment;

/**
 * A callback tied to the screen that made it (owner). Kind 8: the result of the location screen's
 * fine-location request, counted like its runtime requests (a grant resets the refusal count, a
 * refusal with rationale sets it to 2, "don't ask again" adds one). Kind 9 (settings' acknowledged
 * apps list) and kind 11 (the allowed-sites list, whose remove buttons reach the screen through
 * owner) only carry their screen.
 */
public final class ScanEnvironment implements ActivityResultCallback<Boolean> {
    public final int kind;
    public final Object owner;

    public ScanEnvironment(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onActivityResult(Boolean granted) {
        if (this.kind != 8) {
            return;
        }
        PermissionLocationFragment fragment = (PermissionLocationFragment) this.owner;
        Context context = fragment.getContext();
        if (context == null) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences("app.traced", Context.MODE_PRIVATE);
        String key = "app.traced.location.LOCATION_PERMISSION_REQUEST_COUNT";
        if (Boolean.TRUE.equals(granted)) {
            prefs.edit().putInt(key, 0).apply();
        } else if (fragment.shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
            prefs.edit().putInt(key, 2).apply();
        } else {
            prefs.edit().putInt(key, prefs.getInt(key, 0) + 1).apply();
        }
    }
}
