/*
 * Base engine that holds a fixed coroutine context and closes it once. stateUpdater
 * compare-and-sets the volatile int t from 0 to 1, so only the first close call looks up the
 * context element and acts on it; later calls do nothing.
 */
package app.http2;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

public abstract class BaseHttpEngine implements HttpEngine {

    // Updates the field "t" by name
    public static final AtomicIntegerFieldUpdater stateUpdater;

    static {
        // The updater finds the field by the name "t" when the class loads, so renaming the field
        // or removing volatile makes class initialization fail.
        AtomicIntegerFieldUpdater iInstance = AtomicIntegerFieldUpdater.newUpdater(BaseHttpEngine.class, "t");
        stateUpdater = iInstance;
    }

    public final E9.h_2 context = com.google.android.gms.internal.play_billing.i_2.p(Z9.z_2.e(), new Z9.v_2("http-client-engine-OkHttp-context"));
    /**
     * 0 while open, 1 once close has won the compare-and-set. No shown code sets it back to 0.
     */
    public volatile int t = 0;

    @Override
    public final E9.h_2 N() {
        return this.context;
    }

    @Override
    public final void close() {

        // The compare-and-set lets exactly one of several concurrent close calls pass.
        if (stateUpdater.compareAndSet(this, 0, 1)) {
            E9.f_2 element = this.context.w0(Z9.t_2.t);
            Z9.n_2 job = null;
            // The instanceof check skips both calls when the element is absent or has another
            // type.
            if (element instanceof Z9.n_2) {
                job = (Z9.n_2) element;
            }
            if (job != null) {
                ((Z9.d0_2) job).Z();
                ((Z9.i0_2) job).g0(new Z4.g_2(22, this));
            }
        }

    }
    public void shutdown() {
    }
}
