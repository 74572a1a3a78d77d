package callbacks;

import android.content.Context;

import amplify.ResultConsumer;
import app.traced.ui.fragments.DeviceFragment;
import bridge.TaggedDispatcher;

/**
 * Refreshes a list after one of its rows acted. Kind 2: the device screen's security checks
 * (owner the DeviceFragment, checks its current list) are run again and the list rebuilt, as the
 * screen does when device protection settings change.
 */
public final class AdapterCallback implements Runnable {
    public final int kind;
    public final Object owner;
    public final Object checks;

    public AdapterCallback(int kind, Object owner, Object checks) {
        this.kind = kind;
        this.owner = owner;
        this.checks = checks;
    }

    @Override
    public void run() {
        if (kind == 2) {
            DeviceFragment deviceFragment = (DeviceFragment) owner;
            Context context = deviceFragment.getContext();
            if (context != null) {
                new TaggedDispatcher(context.getApplicationContext())
                        .checkDeviceIntegrity(context, new ResultConsumer(1, new ResultConsumer(6, deviceFragment)));
            }
        }
    }
}
