/*
 * Type with no state, whose one shared instance is created lazily on the first getInstance call.
 */
package app.traced.core;

public final class SingletonHolder {
    public static SingletonHolder instance;

    public static SingletonHolder getInstance() {
        if (instance == null) {
            instance = new SingletonHolder();
        }
        return instance;
    }

}
