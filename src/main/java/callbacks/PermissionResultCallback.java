package callbacks;

import androidx.activity.result.ActivityResultCallback;

/**
 * Result of a runtime permission request whose screen re-checks the grant itself when it resumes
 * (kind 8: background location on the location screen), so the result needs no handling here.
 */
public final class PermissionResultCallback implements ActivityResultCallback<Boolean> {
    public final int kind;

    public PermissionResultCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public void onActivityResult(Boolean granted) {
    }
}
