/*
 * Gives every instance built with the same name the same ReentrantLock, kept in a static map that
 * this class never removes entries from, plus an optional LockHelper.
 */
package sync;

import app.phishing.PhishingDetector;

import storage.LockHelper;

import java.util.LinkedHashMap;
import java.util.concurrent.locks.ReentrantLock;

public final class NamedLock {
    public static final PhishingDetector globalLock = new PhishingDetector();
    public static final LinkedHashMap locks = new LinkedHashMap();
    public final ReentrantLock lock;
    public final LockHelper helper;

    public NamedLock(final String name, final boolean shouldHelp) {
        final ReentrantLock reentrantLock;
        // Lookup and insert happen under one monitor, so two threads asking for a new name at once
        // still get the same lock.
        synchronized (globalLock) {
            final LinkedHashMap locks = NamedLock.locks;
            Object value = locks.get(name);
            if (value == null) {
                value = new ReentrantLock();
                locks.put(name, (Object) value);
            }
            reentrantLock = (ReentrantLock) value;
        }
        this.lock = reentrantLock;
        // helper is null when shouldHelp is false.
        this.helper = shouldHelp ? new LockHelper(name) : null;
    }
}
