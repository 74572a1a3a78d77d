/*
 * Supplies a value chosen by id. Ids 0 and 1 each look up one key through o4.e_2.d and fall back
 * to o4.e_2.c when the lookup returns null. Any other id builds the set of hosts that bypass the
 * proxy, from the Java system properties and from the no_proxy and NO_PROXY environment variables
 * read through the platform. Entries from both sources go through the same three transforms in the
 * same order before the two sets are combined.
 */
package app.http2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

public final class NoProxyHostsSupplier implements O9.a_2 {

    public final int id;
    public final d6.n_2 platform;

    public NoProxyHostsSupplier(d6.n_2 platform, int id) {
        this.id = id;
        this.platform = platform;
    }

    @Override
    public final Object invoke() {
        switch (id) {
            case 0:
                Object proxy = o4.e_2.d(platform, I5.k.d);
                // Key I5.k.d; case 1 repeats the same fallback with I5.k.c.
                return  (proxy == null) ?  o4.e_2.c(platform, I5.k.d) : proxy;
            case 1:
                Object proxy2 = o4.e_2.d(platform, I5.k.c);
                if (proxy2 == null) {
                    proxy2 = o4.e_2.c(platform, I5.k.c);
                }
                return proxy2;
            default:
                // Hosts excluded from proxying, from system properties and environment variables
                Set propertyHosts;
                // Requires the platform to be a d6.u_2; any other type throws ClassCastException
                // here.
                d6.u_2 loader = (d6.u_2) platform;
                char[] separators = {'|'};
                // "http.nonProxyHosts" is tried first, and "http.noProxyHosts" is read only when
                // the first is unset.
                String property = System.getProperty("http.nonProxyHosts");
                if (property == null) {
                    property = System.getProperty("http.noProxyHosts");
                }

                if (property != null) {
                    // Property entries are split on '|' only; for example, "a.com|b.com" gives two
                    // entries.
                    Iterable split = W9.m_2.w0(property, separators, 0, 6);
                    ArrayList trimmed = new ArrayList(B9.o_2.U(split, 10));
                    Iterator it = split.iterator();
                    while (it.hasNext()) {
                        trimmed.add((W9.m_2.F0((String) it.next())).toString());
                    }
                    ArrayList cleaned = new ArrayList(B9.o_2.U(trimmed, 10));
                    Iterator it2 = trimmed.iterator();
                    while (it2.hasNext()) {
                        cleaned.add(W9.m_2.G0((String) it2.next(), '.'));
                    }
                    ArrayList normalized = new ArrayList(B9.o_2.U(cleaned, 10));
                    Iterator it3 = cleaned.iterator();
                    while (it3.hasNext()) {
                        normalized.add(o4.e_2.s((String) it3.next()));
                    }
                    propertyHosts = B9.n_2.C0(normalized);
                } else {
                    // With neither property set, the property side contributes B9.w_2.s in place
                    // of a parsed set.
                    propertyHosts = B9.w_2.s;
                }

                String[] strArr = {"no_proxy", "NO_PROXY" };
                Iterable envNames = Z4.b_2.C(strArr);
                ArrayList envValues = new ArrayList();
                // Both variable names are read, and each non-null value is kept, so hosts from
                // no_proxy and NO_PROXY are all used.
                for (Object currentValue : envNames) {
                    String env = loader.a((String) currentValue);
                    if (env != null) {
                        envValues.add(env);
                    }
                }
                ArrayList envHosts = new ArrayList();
                Iterator it5 = envValues.iterator();
                while (it5.hasNext()) {
                    // Unlike the property, environment values split on both ',' and ' ', and every
                    // piece from every value goes into one list.
                    B9.s_2.W(W9.m_2.w0((String) it5.next(), new char[]{',', ' '}, 0, 6), envHosts);
                }
                ArrayList envTrimmed = new ArrayList(B9.o_2.U(envHosts, 10));
                Iterator it6 = envHosts.iterator();
                while (it6.hasNext()) {
                    envTrimmed.add(W9.m_2.F0((String) it6.next()).toString());
                }
                ArrayList envCleaned = new ArrayList(B9.o_2.U(envTrimmed, 10));
                Iterator it7 = envTrimmed.iterator();
                while (it7.hasNext()) {
                    envCleaned.add(W9.m_2.G0((String) it7.next(), '.'));
                }
                ArrayList envNormalized = new ArrayList(B9.o_2.U(envCleaned, 10));
                Iterator it8 = envCleaned.iterator();
                while (it8.hasNext()) {
                    envNormalized.add(o4.e_2.s((String) it8.next()));
                }
                // The property set and the environment set are passed together to B9.E_2.y, which
                // produces the returned value.
                return B9.E_2.y(propertyHosts, (Iterable) B9.n_2.C0(envNormalized));
        }
    }
}
