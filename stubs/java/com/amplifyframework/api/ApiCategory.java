// Stand-in for Amplify Android's API category (com.amplifyframework.api.ApiCategory; Amplify is not
// served here): REST GET and POST against the APIs named in amplifyconfiguration.json.
package com.amplifyframework.api;

import com.amplifyframework.api.aws.AWSApiPlugin;
import com.amplifyframework.api.rest.RestOptions;
import com.amplifyframework.api.rest.RestResponse;
import com.amplifyframework.core.Consumer;
import com.amplifyframework.core.plugin.Plugin;

public final class ApiCategory {
    private volatile AWSApiPlugin plugin;

    public void setPlugin(Plugin<?> plugin) {
        this.plugin = (AWSApiPlugin) plugin;
    }

    public void get(String apiName, RestOptions request, Consumer<? super RestResponse> onResponse, Consumer<? super ApiException> onFailure) {
        send("GET", apiName, request, onResponse, onFailure);
    }

    public void post(String apiName, RestOptions request, Consumer<? super RestResponse> onResponse, Consumer<? super ApiException> onFailure) {
        send("POST", apiName, request, onResponse, onFailure);
    }

    private void send(String method, String apiName, RestOptions request, Consumer<? super RestResponse> onResponse, Consumer<? super ApiException> onFailure) {
        AWSApiPlugin configured = plugin;
        if (configured == null) {
            onFailure.accept(new ApiException("The API category is not configured",
                    "Add AWSApiPlugin and call Amplify.configure first."));
            return;
        }
        configured.rest(method, apiName, request, onResponse, onFailure);
    }
}
