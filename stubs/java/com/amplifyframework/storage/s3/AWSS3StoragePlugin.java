// Stand-in for Amplify Android's AWSS3StoragePlugin (aws-storage-s3; Amplify is not served here).
// It lists, downloads and uploads the bucket's objects over HTTP at the endpoint that
// amplifyconfiguration.json gives ("storage.plugins.awsS3StoragePlugin": bucket, region,
// endpoint), path-style (<endpoint>/<bucket>/<object key>). As with the library's default guest
// access, object keys carry the "public/" prefix, which callers never see.
package com.amplifyframework.storage.s3;

import android.content.Context;

import com.amplifyframework.core.AmplifyException;
import com.amplifyframework.core.Consumer;
import com.amplifyframework.core.plugin.Plugin;
import com.amplifyframework.storage.StorageException;
import com.amplifyframework.storage.StorageItem;
import com.amplifyframework.storage.result.StorageDownloadFileResult;
import com.amplifyframework.storage.result.StorageListResult;
import com.amplifyframework.storage.result.StorageUploadFileResult;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class AWSS3StoragePlugin extends Plugin<Void> {
    private static final String ACCESS_PREFIX = "public/";

    private final ExecutorService executor = Executors.newFixedThreadPool(4, runnable -> {
        Thread thread = new Thread(runnable, "amplify-storage");
        thread.setDaemon(true);
        return thread;
    });
    private volatile String bucketUrl;

    public AWSS3StoragePlugin() {
    }

    @Override
    public String getPluginKey() {
        return "awsS3StoragePlugin";
    }

    @Override
    public String getCategoryKey() {
        return "storage";
    }

    @Override
    public void configure(JSONObject pluginConfiguration, Context context) throws AmplifyException {
        String bucket = pluginConfiguration == null ? "" : pluginConfiguration.optString("bucket", "");
        String endpoint = pluginConfiguration == null ? "" : pluginConfiguration.optString("endpoint", "");
        if (bucket.isEmpty() || endpoint.isEmpty()) {
            throw new StorageException("storage.plugins.awsS3StoragePlugin needs a bucket and an endpoint",
                    "Give both in amplifyconfiguration.json.");
        }
        bucketUrl = (endpoint.endsWith("/") ? endpoint : endpoint + "/") + encodePath(bucket);
    }

    private String bucketUrl() {
        String configured = bucketUrl;
        if (configured == null) {
            throw new IllegalStateException("AWSS3StoragePlugin is not configured");
        }
        return configured;
    }

    public void list(String path, Consumer<? super StorageListResult> onSuccess, Consumer<? super StorageException> onError) {
        String url = bucketUrl() + "?list-type=2&prefix=" + encode(ACCESS_PREFIX + path);
        executor.execute(() -> {
            List<StorageItem> items = new ArrayList<>();
            try {
                JSONObject listing = new JSONObject(new String(get(url), StandardCharsets.UTF_8));
                JSONArray contents = listing.optJSONArray("Contents");
                for (int i = 0; contents != null && i < contents.length(); i++) {
                    JSONObject object = contents.getJSONObject(i);
                    String key = object.getString("Key");
                    if (key.startsWith(ACCESS_PREFIX)) {
                        items.add(new StorageItem(key.substring(ACCESS_PREFIX.length()),
                                object.optLong("Size"), object.optString("ETag", null)));
                    }
                }
            } catch (Exception e) {
                onError.accept(new StorageException("Listing " + path + " failed: " + e.getMessage(), e,
                        "Check that the storage endpoint can be reached."));
                return;
            }
            onSuccess.accept(new StorageListResult(items));
        });
    }

    public void downloadFile(String key, File local, Consumer<? super StorageDownloadFileResult> onSuccess, Consumer<? super StorageException> onError) {
        String url = bucketUrl() + "/" + encodePath(ACCESS_PREFIX + key);
        executor.execute(() -> {
            try {
                byte[] body = get(url);
                File parent = local.getAbsoluteFile().getParentFile();
                if (parent != null) {
                    parent.mkdirs();
                }
                // Written beside the target first, so a failed download never leaves half a file.
                File partial = new File(local.getPath() + ".download");
                try (OutputStream out = new FileOutputStream(partial)) {
                    out.write(body);
                }
                if (!partial.renameTo(local)) {
                    local.delete();
                    if (!partial.renameTo(local)) {
                        throw new java.io.IOException("cannot write " + local);
                    }
                }
            } catch (Exception e) {
                onError.accept(new StorageException("Downloading " + key + " failed: " + e.getMessage(), e,
                        "Check the key and that the storage endpoint can be reached."));
                return;
            }
            onSuccess.accept(new StorageDownloadFileResult(local));
        });
    }

    public void uploadFile(String key, File local, Consumer<? super StorageUploadFileResult> onSuccess, Consumer<? super StorageException> onError) {
        String url = bucketUrl() + "/" + encodePath(ACCESS_PREFIX + key);
        executor.execute(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                try {
                    connection.setRequestMethod("PUT");
                    connection.setDoOutput(true);
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(60000);
                    try (OutputStream out = connection.getOutputStream(); InputStream in = new FileInputStream(local)) {
                        copy(in, out);
                    }
                    int status = connection.getResponseCode();
                    if (status < 200 || status >= 300) {
                        throw new java.io.IOException("HTTP " + status);
                    }
                } finally {
                    connection.disconnect();
                }
            } catch (Exception e) {
                onError.accept(new StorageException("Uploading " + key + " failed: " + e.getMessage(), e,
                        "Check the file and that the storage endpoint can be reached."));
                return;
            }
            onSuccess.accept(new StorageUploadFileResult(key));
        });
    }

    private static byte[] get(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(60000);
            int status = connection.getResponseCode();
            if (status < 200 || status >= 300) {
                throw new java.io.IOException("HTTP " + status);
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                copy(in, body);
            }
            return body.toByteArray();
        } finally {
            connection.disconnect();
        }
    }

    private static void copy(InputStream in, OutputStream out) throws java.io.IOException {
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8").replace("+", "%20");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Encodes each segment of a slash-separated key. */
    private static String encodePath(String key) {
        StringBuilder path = new StringBuilder();
        String[] segments = key.split("/", -1);
        for (int i = 0; i < segments.length; i++) {
            if (i > 0) {
                path.append('/');
            }
            path.append(encode(segments[i]));
        }
        return path.toString();
    }
}
