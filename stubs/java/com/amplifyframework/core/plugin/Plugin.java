// Stand-in for Amplify Android's plugin contract (com.amplifyframework.core.plugin.Plugin; Amplify
// is not served here). Each category plugin reads its own block of amplifyconfiguration.json.
package com.amplifyframework.core.plugin;

import android.content.Context;

import com.amplifyframework.core.AmplifyException;

import org.json.JSONObject;

public abstract class Plugin<E> {
    /** The key of this plugin's block under "<category>.plugins" in the configuration. */
    public abstract String getPluginKey();

    /** The configuration category this plugin belongs to: "api", "auth" or "storage". */
    public abstract String getCategoryKey();

    /** Reads this plugin's configuration block; null when the file has none. */
    public abstract void configure(JSONObject pluginConfiguration, Context context) throws AmplifyException;
}
