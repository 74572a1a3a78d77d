package app.traced.notify;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * HttpDefaults
 *
 * purpose:
 * holds a default ErrorResult built once when the class loads
 */
public abstract class HttpDefaults {

    public static final ErrorResult RESULT;

    static {
        // read of the shared default; the value itself is not used here
        ErrorResult defaultResult = ErrorResult.DEFAULT;
        W8.f_2 function = new W8.f_2(7);
        // One resolver, shared by the helper and the map.
        t5.e_2[] resolvers = {t5.a_2.a};
        WorkDatabaseHelper helper = new WorkDatabaseHelper(0, resolvers);
        // map sized for a single entry, never below 16
        int capacity = B9.B_2.Q(1);
        int initialCapacity = capacity < 16 ? 16 : capacity;
        Map map = new LinkedHashMap<>(initialCapacity);
        t5.e_2 resolver = resolvers[0];
        String name = resolver.c();
        // Keyed by the resolver's own name, so it can be looked up by that name.
        map.put(new b5.b_2(name), resolver);
        // Built once at class load; every reader shares this instance.
        RESULT = new ErrorResult(helper, map, function);
    }
}
