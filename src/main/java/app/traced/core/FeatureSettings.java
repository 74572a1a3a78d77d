/*
 * Answers whether a protection feature is on by reading its stored preference and falling back to
 * the feature's own default when nothing is stored.
 */
package app.traced.core;

import android.content.Context;
import android.content.SharedPreferences;

import app.traced.logging.ErrorLogger;

import java.util.Arrays;
import java.util.List;

public final class FeatureSettings {
    public static FeatureSettings instance;
    /**
     * Arrays.asList gives a fixed-size list, so add and remove throw
     * UnsupportedOperationException.
     */
    public static final List privacySensitiveFeatures = Arrays.asList(ProtectionFeature.LOCATION, ProtectionFeature.CAMERA, ProtectionFeature.MICROPHONE, ProtectionFeature.SCREEN_RECORDING, ProtectionFeature.PHONE_CALLS);

    public static FeatureSettings getInstance() {
        if (instance == null) {
            instance = new FeatureSettings();
        }
        return instance;
    }

    /**
     * Returns false for a null context or for any exception while reading, such as a stored value
     * of the wrong type.
     */
    public static boolean isFeatureEnabled(Context context, ProtectionFeature protectionFeature) {
        if (context == null) {
            return false;
        }
        try {
            // Example: with nothing stored, LOCATION yields its default false, CAMERA its default
            // true, and TRAINING false because a missing string reads as "".
            SharedPreferences sharedPreferences = context.getSharedPreferences("app.traced", Context.MODE_PRIVATE);
            // String-backed features count as enabled when a non-empty value is stored
            boolean enabled = protectionFeature.isString ? !sharedPreferences.getString(protectionFeature.sharedPrefsKey, "").isEmpty() : sharedPreferences.getBoolean(protectionFeature.sharedPrefsKey, protectionFeature.defaultStatus);
            protectionFeature.toString();
            return enabled;
        } catch (Exception e) {
            ErrorLogger.log(e);
            return false;
        }
    }
}
