/*
 * Registers a trace record under a fixed class name at class init, with whatever listener
 * TraceRecord.FACTORY holds. With no listener yet, the name is normalized and a TraceRecord is
 * queued on ContextHolderKey.QUEUE. If a listener has appeared by then, the queue is drained into
 * it. When a listener is already present, it is given the name directly. The name shortening runs
 * only when tracing is neither disabled nor suppressed and tags are in use.
 */
package app.trace.core;

import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;

public abstract class TraceContextBootstrap {
    public static final int ZERO = 0;
    private static final String KEY = "com.google.apps.tiktok.tracing.TraceThreadContextElementKt";

    static {
        ((DefaultLogPlatform) LogPlatform.INSTANCE).getClass();
        AtomicReference factory = TraceRecord.FACTORY;
        Object listener = factory.get();
        String name = KEY;
        if (listener == null) {
            // Nested class names use '$'; turn them into dotted names.
            for (int i = KEY.length() - 1; i >= 0; i--) {
                // The scan runs from the end and stops at the first '.' or '$'. A '$' in the last
                // segment replaces every '$', so "a.B$C" becomes "a.B.C", while "a$B.C" stays
                // unchanged.
                char c = KEY.charAt(i);
                if (c == '$') {
                    name = KEY.replace('$', '.');
                    break;
                }
                if (c == '.') {
                    break;
                }
            }
            TraceRecord record = new TraceRecord(name);

            if (!TraceRecord.DISABLED && !TraceRecord.SUPPRESSED) {
                if (TraceRecord.USE_TAGS) {
                    Set set = LogSupport.CONFIG.entries;
                    Level x = Level.OFF;
                    Object obj = LogSupport.DEFAULT_ENTRIES;
                    // Names longer than 23 characters are cut down to their simple name.
                    if (name.length() > 23) {
                        int length = name.length();

                        // end stays -1 when there is no separator, so substring(end + 1) keeps the
                        // whole name. For "aaaa.bbbb.cccc.LongTypeName" (27 characters), end is 14
                        // and the result is "LongTypeName".
                        int end = -1;
                        for (int j = length - 1; j >= 0; j--) {
                            char c2 = name.charAt(j);
                            if (c2 == '.' || c2 == '$') {
                                end = j;
                                break;
                            }
                        }
                        name = name.substring(end + 1);
                    }
                    String el = new StringBuilder("").append((Object) name).toString();
                    el.substring(0, Math.min(el.length(), 23));
                }
            } else {
                Set set = LogSupport.DEFAULT_ENTRIES;
            }
            final ConcurrentLinkedQueue queue = ContextHolderKey.QUEUE;
            // The record is queued before the listener is checked again, so a listener set in
            // between still receives it during the drain.
            queue.offer(record);

            if (factory.get() != null) {
                NamedRecord model;
                while ((model = (TraceRecord) queue.poll()) != null) {
                    ((ContextListener) factory.get()).enter((String) model.name);
                }
                if (TraceRecord.PENDING.poll() != null) {
                    throw new ClassCastException();
                }
            }
        } else {
            ((ContextListener) factory.get()).enter(name);
        }
    }
}
