/*
 * Returns a value chosen by the integer id fixed at construction: fixed message strings, freshly
 * built objects, shared static instances, booleans, a float, or reflectively looked-up
 * SQLiteDatabase-related methods. The allocating cases build a new object on every call, so two
 * calls with the same id yield distinct instances there. Id 9 throws instead of returning, and any
 * id outside 0 through 28, including negative ones, falls back to Empty.instance.
 */
package app.config;

import app.coroutines.ContextHolder;
import app.coroutines.DefaultValues;
import app.coroutines.IntWrapper;
import app.coroutines.ValueLocals;
import app.state.ColorOverride;
import app.state.Constants;
import app.state.ContextResult;
import app.state.Flag;
import app.state.Flags;
import app.state.Registry;
import app.state.Sentinel;
import app.state.StateHolder;
import app.state.StateLocals;
import app.state.Toggles;
import app.ui.DefaultsHolder;
import caching.Cache;
import caching.Lookup;
import functions.Function0;
import imds.ImdsClient;
import aws.imds.ImdsClientConfig;
import markers.Marker;
import metrics.MetricsRecord;
import pager.RangePair;
import placeholders.Empty;
import reflection.LazyHolder;
import runtime.ContextKey;
import runtime.ValueKey;
import stdlib.Lazy;
import units.SizedBuffer;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteTransactionListener;
import android.os.CancellationSignal;

import java.lang.reflect.Method;

/**
 * Supplies the value selected by id; some cases read a static field before returning.
 */
public final class ConstantSupplier implements Function0 {
    public final int id;

    public ConstantSupplier(int id) {
        this.id = id;
    }

    @Override
    public final Object invoke() {
        // Each call re-runs the selected case, so the reflective lookups in 11 and 12 are repeated
        // per call rather than cached here.
        switch (id) {
            case 0:
                return "request failed with non-retryable error";
            case 1: {
                ContextKey local = ValueLocals.local;
                return DefaultValues.instance;
            }
            case 2:
                return new ContextHolder();
            case 3:
                return new IntWrapper(0);
            case 4:
                return new MetricsRecord(null, 3);
            case 5:
                return "operation started";
            case 6:
                return "operation completed successfully";
            case 7:
                return "operation failed";
            case 8:
                return new ImdsClient(new ImdsClientConfig());
            case 9:
                // Signals that the requested composition local has no provided value; callers get
                // this exception rather than a value for id 9.
                throw new IllegalStateException("CompositionLocal LocalSavedStateRegistryOwner not present");
            case 10:
                return new RangePair(0, 0);
            case 11: {
                // Hidden SQLiteDatabase accessor, or null when unavailable
                Method method = null;
                try {
                    // getDeclaredMethod finds the method whatever its access, but a non-public
                    // method cannot be invoked until setAccessible(true) succeeds.
                    Method declaredMethod = SQLiteDatabase.class.getDeclaredMethod("getThreadSession");
                    declaredMethod.setAccessible(true);
                    // Assigned only after setAccessible succeeds, so a method that cannot be made
                    // accessible is never returned.
                    method = declaredMethod;
                } catch (Throwable ignored) {
                }
                // Any Throwable, such as NoSuchMethodException or a refused setAccessible, leaves
                // this null, so callers must check for null.
                return method;
            }
            case 12: {
                // beginTransaction on the session class, or null when unavailable
                Method method = null;
                try {
                    // The lazily held method is resolved through Lazy.getValue; its return type is
                    // the class searched next.
                    Method begin = (Method) ((Lazy) LazyHolder.lazyMethod).getValue();
                    Class<?> clazz = begin != null ? begin.getReturnType() : null;
                    // When the lazy method is null there is no class to search, and null is
                    // returned.
                    if (clazz != null) {
                        // The four parameter types must match the declared signature exactly; any
                        // mismatch throws NoSuchMethodException, which is caught and yields null.
                        method = clazz.getDeclaredMethod(
                            "beginTransaction",
                            int.class,
                            SQLiteTransactionListener.class,
                            int.class,
                            CancellationSignal.class
                        );
                    }
                } catch (Throwable ignored) {
                }
                return method;
            }
            case 13: {
                ValueKey local = DefaultsHolder.defaultBoundsHolder;
                return null;
            }
            case 14: {
                ContextKey local = Lookup.instance;
                return null;
            }
            case 15:
                return Cache.instance;
            case 16: {
                ContextKey local = StateLocals.local;
                return ContextResult.instance;
            }
            case 17: {
                ContextKey local = StateLocals.local;
                return Sentinel.instance;
            }
            case 18:
                return Flags.of(
                    0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L,
                    0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L,
                    0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L,
                    0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L,
                    0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L,
                    0L, 0L, 0L, 0L,
                    -1, 65535
                );
            case 19: {
                ValueKey local = Flags.instance;
                return Boolean.TRUE;
            }
            case 20:
                return 1.0f;
            case 21: {
                Marker local = Toggles.instance;
                return Boolean.TRUE;
            }
            case 22:
                // A new 48-sized buffer per call; case 28 builds the same type with size 0.
                return new SizedBuffer(48);
            case 23: {
                ValueKey local = Flag.instance;
                return Boolean.FALSE;
            }
            case 24:
                return Registry.instance;
            case 25: {
                int local = Constants.value;
                return Boolean.FALSE;
            }
            case 26:
                return new ColorOverride();
            case 27:
                return new StateHolder();
            case 28:
                return new SizedBuffer(0);
            // Ids without a case return the shared Empty.instance rather than throwing.
            default:
                return Empty.instance;
        }
    }
}
