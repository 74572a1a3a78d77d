// Stand-in for Amplify Android's AWSApiPlugin (com.amplifyframework:aws-api; Amplify is not served
// here). It sends each REST request over HTTP to the endpoint that amplifyconfiguration.json gives
// for the named API, off the caller's thread, and reports the answer or the failure.
package com.amplifyframework.api.aws;

import android.content.Context;

import com.amplifyframework.api.ApiException;
import com.amplifyframework.api.rest.RestOptions;
import com.amplifyframework.api.rest.RestResponse;
import com.amplifyframework.core.AmplifyException;
import com.amplifyframework.core.Consumer;
import com.amplifyframework.core.plugin.Plugin;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class AWSApiPlugin extends Plugin<Void> {
    private final Map<String, String> endpoints = new HashMap<>();
    private final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "amplify-api");
        thread.setDaemon(true);
        return thread;
    });

    public AWSApiPlugin() {
    }

    @Override
    public String getPluginKey() {
        return "awsAPIPlugin";
    }

    @Override
    public String getCategoryKey() {
        return "api";
    }

    /** Reads {"<apiName>": {"endpointType": "REST", "endpoint": "<base url>"}, ...}. */
    @Override
    public void configure(JSONObject pluginConfiguration, Context context) throws AmplifyException {
        if (pluginConfiguration == null) {
            throw new ApiException("amplifyconfiguration.json has no api.plugins.awsAPIPlugin block",
                    "Name each REST API and its endpoint there.");
        }
        synchronized (endpoints) {
            endpoints.clear();
            Iterator<String> names = pluginConfiguration.keys();
            while (names.hasNext()) {
                String name = names.next();
                JSONObject api = pluginConfiguration.optJSONObject(name);
                String endpoint = api == null ? "" : api.optString("endpoint", "");
                if (endpoint.isEmpty()) {
                    throw new ApiException("API " + name + " has no endpoint", "Give its endpoint URL.");
                }
                endpoints.put(name, endpoint);
            }
        }
    }

    public void rest(String method, String apiName, RestOptions request, Consumer<? super RestResponse> onResponse, Consumer<? super ApiException> onFailure) {
        String endpoint;
        synchronized (endpoints) {
            endpoint = endpoints.get(apiName);
        }
        if (endpoint == null) {
            onFailure.accept(new ApiException("No API named " + apiName + " is configured",
                    "Check the API names in amplifyconfiguration.json."));
            return;
        }
        executor.execute(() -> {
            RestResponse response;
            try {
                response = call(method, join(endpoint, request.getPath()), request);
            } catch (Exception e) {
                onFailure.accept(new ApiException("REST request to " + apiName + " failed: " + e.getMessage(), e,
                        "Check that the endpoint can be reached."));
                return;
            }
            onResponse.accept(response);
        });
    }

    private static String join(String endpoint, String path) {
        String base = endpoint.endsWith("/") ? endpoint.substring(0, endpoint.length() - 1) : endpoint;
        if (path == null || path.isEmpty()) {
            return base;
        }
        return base + (path.startsWith("/") ? path : "/" + path);
    }

    private static RestResponse call(String method, String url, RestOptions request) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod(method);
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (request.hasData() && !"GET".equals(method)) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(request.getData());
                }
            }
            int status = connection.getResponseCode();
            Map<String, String> headers = new HashMap<>();
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                if (header.getKey() != null && !header.getValue().isEmpty()) {
                    headers.put(header.getKey(), header.getValue().get(0));
                }
            }
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                try (InputStream stream = in) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = stream.read(buffer)) != -1; ) {
                        body.write(buffer, 0, n);
                    }
                }
            }
            return new RestResponse(status, headers, body.toByteArray());
        } finally {
            connection.disconnect();
        }
    }
}
