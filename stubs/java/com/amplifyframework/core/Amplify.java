// Stand-in for Amplify Android's entry point com.amplifyframework.core.Amplify (Amplify is not
// served here): the API, Auth and Storage categories, addPlugin and configure.
package com.amplifyframework.core;

import android.content.Context;

import com.amplifyframework.api.ApiCategory;
import com.amplifyframework.auth.AuthCategory;
import com.amplifyframework.core.plugin.Plugin;
import com.amplifyframework.storage.StorageCategory;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Amplify {
    public static final ApiCategory API = new ApiCategory();
    public static final AuthCategory Auth = new AuthCategory();
    public static final StorageCategory Storage = new StorageCategory();

    // One plugin per category; adding another plugin of the same category replaces it.
    private static final Map<String, Plugin<?>> PLUGINS = new LinkedHashMap<>();

    private Amplify() {
    }

    public static synchronized void addPlugin(Plugin<?> plugin) throws AmplifyException {
        String category = plugin.getCategoryKey();
        if (!"api".equals(category) && !"auth".equals(category) && !"storage".equals(category)) {
            throw new AmplifyException("No category takes plugin " + plugin.getPluginKey(),
                    "Add an API, Auth or Storage plugin.");
        }
        PLUGINS.put(category, plugin);
    }

    /**
     * Hands each added plugin its block of the configuration ("<category>.plugins.<pluginKey>"),
     * then makes it the category's plugin.
     */
    public static synchronized void configure(AmplifyConfiguration configuration, Context context) throws AmplifyException {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        for (Map.Entry<String, Plugin<?>> entry : PLUGINS.entrySet()) {
            Plugin<?> plugin = entry.getValue();
            JSONObject category = configuration.categoryConfiguration(entry.getKey());
            JSONObject plugins = category == null ? null : category.optJSONObject("plugins");
            plugin.configure(plugins == null ? null : plugins.optJSONObject(plugin.getPluginKey()), appContext);
            switch (entry.getKey()) {
                case "api":
                    API.setPlugin(plugin);
                    break;
                case "auth":
                    Auth.setPlugin(plugin);
                    break;
                default:
                    Storage.setPlugin(plugin);
                    break;
            }
        }
    }
}
