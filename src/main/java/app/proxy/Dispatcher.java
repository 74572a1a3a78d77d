package app.proxy;

import helpers.LocationChecker;

/**
 * Shared holder picked by kind: the event screen's singleton (instance, with its LocationChecker)
 * and the billing product-details result (kind 7, payload = the list of products).
 */
public final class Dispatcher {
    public static Dispatcher instance;
    public static Object sharedInstance;

    public final int kind;
    public Object payload;
    public LocationChecker locationChecker;

    public Dispatcher(char unused, int kind) {
        this.kind = kind;
    }

    public Dispatcher(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }
}
