package app.traced.events;

/**
 * Runner passing the enrollment result to the owner's callback.
 * Used by PolicyCallback on the UI thread.
 */
public final class CallbackRunner implements Runnable {
    public final DeviceEnrollment owner;
    public final int type; // 0 = success (true), otherwise failure (false)

    public CallbackRunner(DeviceEnrollment owner, int type) {
        this.owner = owner;
        this.type = type;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0:
                owner.callback.accept(true);
                break;
            // Any type other than 0 reports failure, not only 1, which PolicyCallback uses when
            // response handling throws.
            default:
                owner.callback.accept(false);
                break;
        }
    }
}
