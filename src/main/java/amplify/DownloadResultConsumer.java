/*
 * Amplify consumer with four behaviours chosen by kind, each of which reads the three untyped
 * fields as different types. Kind 0 turns a REST response into a JSON object or null for a
 * function. Kind 1 starts a sign-in with stored credentials. Kind 2 handles a downloaded storage
 * file and records whether the definitions file's checksum changed before handing the file on.
 * Kind 3 walks a storage listing and dispatches work for each key that matches a candidate. Kinds
 * outside 0 to 3 do nothing, and the fields must be filled in the order each kind casts them.
 */
package amplify;

import android.content.Context;
import android.content.SharedPreferences;

import app.traced.core.AuthManager;
import app.traced.core.MatchPredicate;
import app.traced.enrolment.ControlEnrolment;
import app.traced.events.DispatchConsumer;
import app.traced.apk.RiskStateHelper;
import app.traced.logging.ErrorLogger;

import com.amplifyframework.api.rest.RestResponse;
import com.amplifyframework.auth.result.AuthSignOutResult;
import com.amplifyframework.core.Action;
import com.amplifyframework.core.Consumer;
import com.amplifyframework.storage.StorageItem;
import com.amplifyframework.storage.result.StorageDownloadFileResult;
import com.amplifyframework.storage.result.StorageListResult;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Objects;
import java.util.function.Function;

public final class DownloadResultConsumer<T> implements Consumer<T> {
    public final int kind;
    /**
     * Holds the path for kind 0, an AuthManager for kind 1, the checksum string for kind 2 and a
     * ControlEnrolment for kind 3.
     */
    public final Object argument;
    /**
     * Holds a Function for kind 0, a java.util.function.Consumer for kinds 1 and 2, and the
     * Context for kind 3.
     */
    public final Object callback;
    /**
     * Holds the file name used in logs for kind 0, a Context for kinds 1 and 2, and the ArrayList
     * of candidates for kind 3.
     */
    public final Object context;

    public DownloadResultConsumer(Object argument, Object context, Object callback, int kind) {
        this.kind = kind;
        this.argument = argument;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public final void accept(Object o) {
        switch (this.kind) {
            case 0: {
                String path = (String) this.argument;
                String fileName = (String) this.context;
                Function function = (Function) this.callback;
                RestResponse response = (RestResponse) o;
                try {
                    Objects.toString(response.getCode());
                    if (response.getCode().isSuccessful()) {
                        function.apply(response.getData().asJSONObject());
                    } else if (response.getCode().hashCode() == 504) {
                        RiskStateHelper.getInstance().getClass();
                        RiskStateHelper.logException(new Exception("Failed to download file " + fileName + " from " + path + " " + response.getCode()));
                        function.apply(response.getData().asJSONObject());
                    } else {
                        RiskStateHelper.getInstance().getClass();
                        RiskStateHelper.logException(new Exception("Failed to download file " + fileName + " from " + path + " " + response.getCode()));
                        function.apply(null);
                    }
                } catch (Exception e) {
                    // Errors while reading or parsing pass null first, and the exception is logged
                    // afterwards only when it has a message.
                    function.apply(null);
                    if (e.getMessage() != null) {
                        ErrorLogger.log(e);
                    }
                }
                break;
            }
            case 1:
                ((AuthManager) this.argument).signInWithStoredCredentials((Context) this.context, (java.util.function.Consumer) this.callback, false);
                break;
            case 2: {
                Context appContext = (Context) this.context;
                String checksum = (String) this.argument;
                java.util.function.Consumer consumer = (java.util.function.Consumer) this.callback;
                StorageDownloadFileResult result = (StorageDownloadFileResult) o;
                try {
                    String name = result.getFile().getName();
                    File file = result.getFile();
                    // Checksum bookkeeping runs only for definitions.json in any letter case, and
                    // other files go straight to the consumer.
                    if (name.equalsIgnoreCase("definitions.json")) {
                        SharedPreferences sharedPreferences = appContext.getSharedPreferences("app.traced", Context.MODE_PRIVATE);
                        // changed must be computed before the stored checksum is overwritten
                        // below, because reversing the two would always give false. For example,
                        // stored "a1" and new "a1" give false, and nothing stored with a non-null
                        // new checksum gives true. When both are null the result is false, because
                        // Objects.equals treats two nulls as equal.
                        boolean changed = !Objects.equals(sharedPreferences.getString("app.traced.download.app_definitions_checksum", null), checksum);
                        // The flag and the checksum are written in two separate edits, each
                        // committed asynchronously by apply().
                        sharedPreferences.edit().putBoolean("app.traced.download.app_definitions_changed", changed).apply();
                        sharedPreferences.edit().putString("app.traced.download.app_definitions_checksum", checksum).apply();
                    }
                    consumer.accept(file);
                } catch (Exception e) {
                    RiskStateHelper.getInstance().getClass();
                    RiskStateHelper.logException(e);
                    // Any failure, including a null file from getFile(), is logged and reported to
                    // the consumer as null.
                    consumer.accept(null);
                }
                break;
            }
            case 3: {
                ControlEnrolment enrolment = (ControlEnrolment) this.argument;
                Collection items = (ArrayList) this.context;
                Context appContext = (Context) this.callback;
                for (StorageItem item : ((StorageListResult) o).getItems()) {
                    String key = item.getKey();
                    String eTag = item.getETag();
                    // The "download/" key is skipped. Every other key is matched against the
                    // candidates, and only the first match is dispatched together with that item's
                    // ETag.
                    if (!key.equals("download/")) {
                        items.stream().filter(new MatchPredicate(key, 1)).findFirst().ifPresent(new DispatchConsumer(enrolment, appContext, eTag, 13));
                    }
                }
                break;
            }
        }
    }

    /**
     * Kind 2 constructor, which stores context, checksum and consumer into context, argument and
     * callback.
     */
    public DownloadResultConsumer(Context context, String checksum, java.util.function.Consumer consumer) {
        this.kind = 2;
        this.context = context;
        this.argument = checksum;
        this.callback = consumer;
    }
}
