/*
 * A single Function whose kind, fixed at construction, picks how apply maps its argument: a usage
 * record to its last-used time, package info to its package name, a reflected field to its name,
 * or an event to a Boolean. The argument must match the kind's expected type or the cast throws
 * ClassCastException.
 */
package app.traced.events;

import android.app.usage.UsageStats;
import android.content.pm.PackageInfo;

import app.traced.database.entities.Event;
import app.traced.events2.EventRecorder;

import java.lang.reflect.Field;
import java.util.function.Function;

public final class MultiFunction implements Function {
    public final int kind;

    public MultiFunction(int value) {
        this.kind = value;
    }

    @Override public final Object apply(Object pkg) {
        switch (kind) {
            case 0: {
                UsageStats usageStats = (UsageStats) pkg;
                return usageStats.getLastTimeUsed();
            }
            case 1: {
                PackageInfo packageInfo = (PackageInfo) pkg;
                return packageInfo.packageName;
            }
            case 2: {
                Field field = (Field) pkg;
                return field.getName();
            }
            // Any kind other than 0, 1 or 2 lands here; the result is true when the event's result
            // code is not in EventRecorder.RESULT_CODES.
            default: {
                Event event = (Event) pkg;
                return !EventRecorder.RESULT_CODES.contains(event.getResultCode());
            }
        }
    }
}
