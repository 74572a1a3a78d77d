/*
 * OkHttp callback for one download. The kind picks the target file path and the response body is
 * streamed into that file. Each outcome ends in one consumer call: the file on success, or null
 * after a network error, a bad response or a write failure.
 */
package downloads;

import android.content.Context;

import app.traced.apk.RiskStateHelper;
import app.traced.database.entities.PolicyDocument;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.function.Consumer;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Writes a downloaded body to the app's files and hands the file (or null on any failure) to the
 * consumer. Kind 7 is a partner logo (download/partner_logos, named after the URL's file part with
 * its slashes removed); kind 9 is a policy document (download/policy_documents/<uuid>.pdf).
 */
public final class DocumentDownloadCallback implements Callback {
    public final Consumer consumer;
    public final Context context;
    public final Object target;
    public final int kind;

    public DocumentDownloadCallback(Consumer consumer, Context context, Object target, int kind) {
        this.consumer = consumer;
        this.context = context;
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        RiskStateHelper.logException(e);
        consumer.accept(null);
    }

    @Override
    public void onResponse(Call call, Response response) {
        File file;
        // Any kind other than 7 is treated as a policy document, so target must then be a
        // PolicyDocument.
        if (kind == 7) {
            // URL.getFile keeps the path and query, so "/logos/a.png" becomes the file name
            // "logosa.png".
            file = new File(context.getFilesDir() + "/download/partner_logos", ((URL) target).getFile().replace("/", ""));
        } else {
            file = new File(context.getFilesDir() + "/download/policy_documents", ((PolicyDocument) target).getUuid() + ".pdf");
        }
        try (Response body = response) {
            // A non-2xx status or a missing body is thrown so that it takes the same cleanup path
            // as a write error.
            if (!body.isSuccessful() || body.body() == null) {
                throw new IOException("download failed with HTTP " + body.code() + ": " + call.request().url());
            }
            file.getParentFile().mkdirs();
            try (InputStream in = body.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            }
        } catch (Exception e) {
            // Removes a partly written file so that a failed download doesn't leave a truncated
            // logo or PDF behind.
            file.delete();
            RiskStateHelper.logException(e);
            consumer.accept(null);
            return;
        }
        consumer.accept(file);
    }
}
