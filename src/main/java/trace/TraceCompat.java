package trace;

import android.os.Build;
import android.os.Trace;

import java.lang.reflect.Method;

public abstract class TraceCompat {
    public static final Method isTagEnabledMethod;
    public static final long traceTagApp;

    static {
        // These stay null and 0 on API 29 and above, or if the lookups below fail. Only the
        // isTagEnabled lookup decides whether the method is usable.
        Method method = null;
        long j = 0;
        final int sdk_INT = Build.VERSION.SDK_INT;
        // before API 29 the trace methods are hidden and looked up by reflection
        if (sdk_INT < 29) {
            try {
                // The field is static, so the receiver argument is null.
                j = Trace.class.getField("TRACE_TAG_APP").getLong(null);
                final Class[] clsArr = new Class[1];
                final Class cls = Long.TYPE;
                clsArr[0] = cls;
                method = Trace.class.getMethod("isTagEnabled", clsArr);
                final Class[] clsArr2 = new Class[3];
                clsArr2[0] = cls;
                clsArr2[1] = String.class;
                final Class cls2 = Integer.TYPE;
                clsArr2[2] = cls2;
                Trace.class.getMethod("asyncTraceBegin", clsArr2);
                final Class[] clsArr3 = new Class[3];
                clsArr3[0] = cls;
                clsArr3[1] = String.class;
                clsArr3[2] = cls2;
                Trace.class.getMethod("asyncTraceEnd", clsArr3);
                final Class[] clsArr4 = new Class[3];
                clsArr4[0] = cls;
                clsArr4[1] = String.class;
                clsArr4[2] = cls2;
                Trace.class.getMethod("traceCounter", clsArr4);
            } catch (final Exception ignored) {
            }
        }
        traceTagApp = j;
        isTagEnabledMethod = method;
    }

    /**
     * On API 29 and above this asks Trace directly. Below that it calls the reflected
     * isTagEnabled with the app tag. Any failure, including a method that could not be found,
     * reads as disabled.
     */
    public static boolean isTracingEnabled() {
        if (Build.VERSION.SDK_INT >= 29) {
            return Trace.isEnabled();
        }
        try {
            return (boolean) (Boolean) isTagEnabledMethod.invoke(null, traceTagApp);
        } catch (final Exception ignored) {
            return false;
        }
    }
}
