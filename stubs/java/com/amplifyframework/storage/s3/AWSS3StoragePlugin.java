// Stand-in for Amplify's S3 storage plugin (aws-storage-s3 is not served): an Amplify StoragePlugin
// (com.amplifyframework:core) under the class name the app adds with Amplify.addPlugin. It lists,
// downloads and uploads the bucket's objects over HTTP at the endpoint that
// amplifyconfiguration.json gives ("storage.plugins.awsS3StoragePlugin": bucket, region,
// endpoint), path-style (<endpoint>/<bucket>/<object key>). As with the library's default guest
// access, object keys carry the "public/" prefix, which callers never see. What the app never asks
// of storage fails with a StorageException.
package com.amplifyframework.storage.s3;

import android.content.Context;

import com.amplifyframework.AmplifyException;
import com.amplifyframework.core.Consumer;
import com.amplifyframework.storage.StorageException;
import com.amplifyframework.storage.StorageItem;
import com.amplifyframework.storage.StoragePlugin;
import com.amplifyframework.storage.TransferState;
import com.amplifyframework.storage.operation.StorageDownloadFileOperation;
import com.amplifyframework.storage.operation.StorageGetUrlOperation;
import com.amplifyframework.storage.operation.StorageListOperation;
import com.amplifyframework.storage.operation.StorageRemoveOperation;
import com.amplifyframework.storage.operation.StorageTransferOperation;
import com.amplifyframework.storage.operation.StorageUploadFileOperation;
import com.amplifyframework.storage.operation.StorageUploadInputStreamOperation;
import com.amplifyframework.storage.options.StorageDownloadFileOptions;
import com.amplifyframework.storage.options.StorageGetUrlOptions;
import com.amplifyframework.storage.options.StorageListOptions;
import com.amplifyframework.storage.options.StorageRemoveOptions;
import com.amplifyframework.storage.options.StorageUploadFileOptions;
import com.amplifyframework.storage.options.StorageUploadInputStreamOptions;
import com.amplifyframework.storage.result.StorageDownloadFileResult;
import com.amplifyframework.storage.result.StorageGetUrlResult;
import com.amplifyframework.storage.result.StorageListResult;
import com.amplifyframework.storage.result.StorageRemoveResult;
import com.amplifyframework.storage.result.StorageTransferProgress;
import com.amplifyframework.storage.result.StorageTransferResult;
import com.amplifyframework.storage.result.StorageUploadFileResult;
import com.amplifyframework.storage.result.StorageUploadInputStreamResult;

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
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class AWSS3StoragePlugin extends StoragePlugin<Void> {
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
    public Void getEscapeHatch() {
        // Gives null, where the library's plugin hands back its S3 client as the escape hatch.
        return null;
    }

    @Override
    public String getVersion() {
        // A fixed "local", where the library reports its own version.
        return "local";
    }

    @Override
    public void configure(JSONObject pluginConfiguration, Context context) throws AmplifyException {
        String bucket = pluginConfiguration == null ? "" : pluginConfiguration.optString("bucket", "");
        // An endpoint is required here as well as the bucket, whereas the library reaches S3 from
        // the bucket and region alone.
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

    @Override
    public StorageListOperation<?> list(String path, Consumer<StorageListResult> onSuccess, Consumer<StorageException> onError) {
        // The prefix is always public/ and the request goes unsigned; the library picks the prefix
        // from the access level and signs requests with the auth plugin's credentials.
        String url = bucketUrl() + "?list-type=2&prefix=" + encode(ACCESS_PREFIX + path);
        StorageListOperation<String> operation = new StorageListOperation<String>(path) {
            @Override
            public void start() {
                executor.execute(() -> listNow(path, url, onSuccess, onError));
            }
        };
        operation.start();
        return operation;
    }

    @Override
    public StorageListOperation<?> list(String path, StorageListOptions options, Consumer<StorageListResult> onSuccess, Consumer<StorageException> onError) {
        // The options, such as access level, are ignored here, unlike in the library.
        return list(path, onSuccess, onError);
    }

    private static void listNow(String path, String url, Consumer<StorageListResult> onSuccess, Consumer<StorageException> onError) {
        List<StorageItem> items = new ArrayList<>();
        try {
            // Reads the listing as JSON, as the local backend gives it; S3 itself answers a
            // ListObjectsV2 request in XML.
            JSONObject listing = new JSONObject(new String(get(url), StandardCharsets.UTF_8));
            JSONArray contents = listing.optJSONArray("Contents");
            for (int i = 0; contents != null && i < contents.length(); i++) {
                JSONObject object = contents.getJSONObject(i);
                String key = object.getString("Key");
                if (key.startsWith(ACCESS_PREFIX)) {
                    // The last-modified time stays null, which the library fills from the listing.
                    items.add(new StorageItem(key.substring(ACCESS_PREFIX.length()),
                            object.optLong("Size"), null, object.optString("ETag", null), null));
                }
            }
        } catch (Exception e) {
            onError.accept(new StorageException("Listing " + path + " failed: " + e.getMessage(), e,
                    "Check that the storage endpoint can be reached."));
            return;
        }
        onSuccess.accept(StorageListResult.fromItems(items));
    }

    @Override
    public StorageDownloadFileOperation<?> downloadFile(String key, File local, Consumer<StorageDownloadFileResult> onSuccess, Consumer<StorageException> onError) {
        return downloadFile(key, local, StorageDownloadFileOptions.defaultInstance(), progress -> { }, onSuccess, onError);
    }

    @Override
    public StorageDownloadFileOperation<?> downloadFile(String key, File local, StorageDownloadFileOptions options, Consumer<StorageDownloadFileResult> onSuccess, Consumer<StorageException> onError) {
        return downloadFile(key, local, options, progress -> { }, onSuccess, onError);
    }

    @Override
    public StorageDownloadFileOperation<?> downloadFile(String key, File local, StorageDownloadFileOptions options, Consumer<StorageTransferProgress> onProgress, Consumer<StorageDownloadFileResult> onSuccess, Consumer<StorageException> onError) {
        String url = bucketUrl() + "/" + encodePath(ACCESS_PREFIX + key);
        // The options and onProgress go unused, so no progress is ever reported, unlike the
        // library.
        Download operation = new Download(key, onProgress, onSuccess, onError, () -> {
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
                return new StorageException("Downloading " + key + " failed: " + e.getMessage(), e,
                        "Check the key and that the storage endpoint can be reached.");
            }
            onSuccess.accept(StorageDownloadFileResult.fromFile(local));
            return null;
        });
        operation.start();
        return operation;
    }

    @Override
    public StorageUploadFileOperation<?> uploadFile(String key, File local, Consumer<StorageUploadFileResult> onSuccess, Consumer<StorageException> onError) {
        return uploadFile(key, local, StorageUploadFileOptions.defaultInstance(), progress -> { }, onSuccess, onError);
    }

    @Override
    public StorageUploadFileOperation<?> uploadFile(String key, File local, StorageUploadFileOptions options, Consumer<StorageUploadFileResult> onSuccess, Consumer<StorageException> onError) {
        return uploadFile(key, local, options, progress -> { }, onSuccess, onError);
    }

    @Override
    public StorageUploadFileOperation<?> uploadFile(String key, File local, StorageUploadFileOptions options, Consumer<StorageTransferProgress> onProgress, Consumer<StorageUploadFileResult> onSuccess, Consumer<StorageException> onError) {
        String url = bucketUrl() + "/" + encodePath(ACCESS_PREFIX + key);
        // Upload options such as content type and metadata are ignored, and no progress is
        // reported, unlike the library.
        Upload operation = new Upload(key, onProgress, onSuccess, onError, () -> {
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
                return new StorageException("Uploading " + key + " failed: " + e.getMessage(), e,
                        "Check the file and that the storage endpoint can be reached.");
            }
            onSuccess.accept(StorageUploadFileResult.fromKey(key));
            return null;
        });
        operation.start();
        return operation;
    }

    // ------------------------------------------------ transfers

    /** One transfer's work: delivers its result itself and returns null, or returns the failure. */
    private interface Work {
        StorageException run();
    }

    private static String transferId() {
        return UUID.randomUUID().toString();
    }

    /** One transfer's state: runs its work on the executor unless it was cancelled before it began. */
    private final class Transfer {
        private final Work work;
        private volatile boolean cancelled;
        private volatile TransferState state = TransferState.WAITING;

        Transfer(Work work) {
            this.work = work;
        }

        void start(Consumer<StorageException> onError) {
            state = TransferState.IN_PROGRESS;
            executor.execute(() -> {
                if (cancelled) {
                    return;
                }
                StorageException failure = work.run();
                state = failure == null ? TransferState.COMPLETED : TransferState.FAILED;
                if (failure != null) {
                    onError.accept(failure);
                }
            });
        }

        /**
         * Only stops work that has not begun yet; the library also stops a transfer already
         * running.
         */
        void cancel() {
            cancelled = true;
            state = TransferState.CANCELED;
        }
    }

    private final class Download extends StorageDownloadFileOperation<String> {
        private final Transfer transfer;

        Download(String key, Consumer<StorageTransferProgress> onProgress, Consumer<StorageDownloadFileResult> onSuccess,
                 Consumer<StorageException> onError, Work work) {
            super(key, transferId(), onProgress, onSuccess, onError);
            this.transfer = new Transfer(work);
        }

        @Override
        public void start() {
            transfer.start(getOnError());
        }

        @Override
        public TransferState getTransferState() {
            return transfer.state;
        }

        /**
         * Does nothing here; the library pauses the transfer.
         */
        @Override
        public void pause() {
        }

        /**
         * Does nothing here; the library resumes a paused transfer.
         */
        @Override
        public void resume() {
        }

        @Override
        public void cancel() {
            transfer.cancel();
        }
    }

    private final class Upload extends StorageUploadFileOperation<String> {
        private final Transfer transfer;

        Upload(String key, Consumer<StorageTransferProgress> onProgress, Consumer<StorageUploadFileResult> onSuccess,
               Consumer<StorageException> onError, Work work) {
            super(key, transferId(), onProgress, onSuccess, onError);
            this.transfer = new Transfer(work);
        }

        @Override
        public void start() {
            transfer.start(getOnError());
        }

        @Override
        public TransferState getTransferState() {
            return transfer.state;
        }

        @Override
        public void pause() {
        }

        @Override
        public void resume() {
        }

        @Override
        public void cancel() {
            transfer.cancel();
        }
    }

    // ------------------------------------------------ what the app never asks of storage

    private static StorageException unsupported(String operation) {
        return new StorageException(operation + " is not offered by the local storage stand-in.",
                "Use list, downloadFile or uploadFile.");
    }

    @Override
    public StorageGetUrlOperation<?> getUrl(String key, Consumer<StorageGetUrlResult> onSuccess, Consumer<StorageException> onError) {
        // Fails and returns null, where the library builds a presigned URL and returns its
        // operation.
        onError.accept(unsupported("getUrl"));
        return null;
    }

    @Override
    public StorageGetUrlOperation<?> getUrl(String key, StorageGetUrlOptions options, Consumer<StorageGetUrlResult> onSuccess, Consumer<StorageException> onError) {
        onError.accept(unsupported("getUrl"));
        return null;
    }

    @Override
    public StorageUploadInputStreamOperation<?> uploadInputStream(String key, InputStream local, Consumer<StorageUploadInputStreamResult> onSuccess, Consumer<StorageException> onError) {
        // Fails and returns null, where the library uploads the stream.
        onError.accept(unsupported("uploadInputStream"));
        return null;
    }

    @Override
    public StorageUploadInputStreamOperation<?> uploadInputStream(String key, InputStream local, StorageUploadInputStreamOptions options, Consumer<StorageUploadInputStreamResult> onSuccess, Consumer<StorageException> onError) {
        onError.accept(unsupported("uploadInputStream"));
        return null;
    }

    @Override
    public StorageUploadInputStreamOperation<?> uploadInputStream(String key, InputStream local, StorageUploadInputStreamOptions options, Consumer<StorageTransferProgress> onProgress, Consumer<StorageUploadInputStreamResult> onSuccess, Consumer<StorageException> onError) {
        onError.accept(unsupported("uploadInputStream"));
        return null;
    }

    @Override
    public void getTransfer(String transferId, Consumer<StorageTransferOperation<?, ? extends StorageTransferResult>> onReceived, Consumer<StorageException> onError) {
        // Fails, where the library looks the transfer up by its id.
        onError.accept(unsupported("getTransfer"));
    }

    @Override
    public StorageRemoveOperation<?> remove(String key, Consumer<StorageRemoveResult> onSuccess, Consumer<StorageException> onError) {
        // Fails and returns null, where the library deletes the object.
        onError.accept(unsupported("remove"));
        return null;
    }

    @Override
    public StorageRemoveOperation<?> remove(String key, StorageRemoveOptions options, Consumer<StorageRemoveResult> onSuccess, Consumer<StorageException> onError) {
        onError.accept(unsupported("remove"));
        return null;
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
