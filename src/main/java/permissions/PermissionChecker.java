package permissions;

import android.content.Context;
import android.os.Build;
import com.google.common.util.concurrent.ListenableFuture;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

/**
 * Reads whether the system may restrict this app when it goes unused (permission auto-revoke /
 * hibernation), as a finished future of the androidx UnusedAppRestrictionsConstants values:
 * 1 feature not available (below API 30), 2 disabled (the app is exempt), 4 enabled (API 30+).
 */
public final class PermissionChecker {
    public static final int FEATURE_NOT_AVAILABLE = 1;
    public static final int DISABLED = 2;
    public static final int API_30 = 4;

    private PermissionChecker() {
    }

    public static ListenableFuture<Integer> getUnusedAppRestrictionsStatus(Context context) {
        int status;
        if (Build.VERSION.SDK_INT < 30) {
            status = FEATURE_NOT_AVAILABLE;
        } else {
            status = context.getPackageManager().isAutoRevokeWhitelisted() ? DISABLED : API_30;
        }
        return new Done(status);
    }

    /** A future that is already complete: listeners run at once on their executor. */
    private static final class Done implements ListenableFuture<Integer> {
        private final Integer value;

        Done(Integer value) {
            this.value = value;
        }

        @Override
        public void addListener(Runnable listener, Executor executor) {
            executor.execute(listener);
        }

        @Override
        public boolean cancel(boolean mayInterruptIfRunning) {
            return false;
        }

        @Override
        public boolean isCancelled() {
            return false;
        }

        @Override
        public boolean isDone() {
            return true;
        }

        @Override
        public Integer get() {
            return this.value;
        }

        @Override
        public Integer get(long timeout, TimeUnit unit) {
            return this.value;
        }
    }
}
