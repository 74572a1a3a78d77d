package app.traced.logging;

import android.content.SharedPreferences;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Map;

/**
 * The app's one error logger: non-fatal exceptions go to crash reporting. It also holds the small
 * shared helpers that the code calls through it.
 */
public final class ErrorLogger {
    private static ErrorLogger instance;

    public static ErrorLogger getInstance() {
        if (instance == null) {
            instance = new ErrorLogger();
        }
        return instance;
    }

    public static void log(Throwable e) {
        FirebaseCrashlytics.getInstance().recordException(e);
    }

    public static void putBoolean(SharedPreferences preferences, String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public static String buildMessage(Class<?> clazz, StringBuilder message) {
        message.append(clazz);
        return message.toString();
    }

    public static void putPair(float firstValue, Map<String, Float> map, String firstKey, float secondValue, String secondKey) {
        map.put(firstKey, firstValue);
        map.put(secondKey, secondValue);
    }

    public static int hashStep(long value, int result, int multiplier) {
        return (result + Long.hashCode(value)) * multiplier;
    }
}
