// Stand-in for Amplify Android's AmplifyConfiguration (Amplify is not served here). It reads the
// app's own res/raw/amplifyconfiguration.json by name, as the library does.
package com.amplifyframework.core;

import android.content.Context;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public final class AmplifyConfiguration {
    final JSONObject json;
    final boolean devMenuEnabled;

    private AmplifyConfiguration(JSONObject json, boolean devMenuEnabled) {
        this.json = json;
        this.devMenuEnabled = devMenuEnabled;
    }

    public static Builder builder(Context context) throws AmplifyException {
        int id = context.getResources().getIdentifier("amplifyconfiguration", "raw", context.getPackageName());
        if (id == 0) {
            throw new AmplifyException("res/raw/amplifyconfiguration.json was not found",
                    "Add the configuration file to the app's raw resources.");
        }
        try (InputStream in = context.getResources().openRawResource(id)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return new Builder(new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new AmplifyException("amplifyconfiguration.json could not be read", e,
                    "Check that the file holds one JSON object.");
        }
    }

    /** The block of one category ("api", "auth", "storage"), or null. */
    JSONObject categoryConfiguration(String category) {
        return json.optJSONObject(category);
    }

    public static final class Builder {
        private final JSONObject json;
        private boolean devMenuEnabled;

        Builder(JSONObject json) {
            this.json = json;
        }

        public Builder devMenuEnabled(boolean enabled) {
            this.devMenuEnabled = enabled;
            return this;
        }

        public AmplifyConfiguration build() {
            return new AmplifyConfiguration(json, devMenuEnabled);
        }
    }
}
