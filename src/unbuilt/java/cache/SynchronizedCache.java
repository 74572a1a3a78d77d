/*
 * Runs BaseCache's get and put under one lock object per instance, so calls from different threads
 * on the same cache never overlap.
 */
package cache;

public final class SynchronizedCache extends BaseCache {
    public final Object lock;

    public SynchronizedCache(int capacity) {
        super(capacity);
        lock = new Object();
    }

    @Override
    public final Object get() {
        synchronized (lock) {
            return super.get();
        }
    }

    @Override
    public final boolean put(Object value) {
        synchronized (lock) {
            return super.put(value);
        }
    }
}
