package app.credentials;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.CancellationSignal;

import java.util.concurrent.Executor;

import org.json.JSONException;

/**
 * Interface to be implemented to represent a credential provider service.
 */
public interface CredentialProvider {

    /**
     * API called when executing a get credential operation.
     *
     * @param context the context associated with this request
     * @param request the request to be executed
     * @param cancellationSignal signal for observing cancellation requests
     * @param executor the executor to run the receiverCallback
     * @param receiverCallback the callback to invoke upon completion
     *
     * @throws android.content.pm.PackageManager.NameNotFoundException If a package lookup fails.
     * @throws org.json.JSONException If a JSON value cannot be processed.
     */
    void onGetCredential(
            Context context,
            GetCredentialRequest request,
            CancellationSignal cancellationSignal,
            Executor executor,
            OutcomeCallback receiverCallback)
            throws PackageManager.NameNotFoundException, JSONException;

    /**
     * API called when executing a create credential operation.
     *
     * @param context the context associated with this request
     * @param request the request to be executed
     * @param cancellationSignal signal for observing cancellation requests
     * @param executor the executor to run receiverCallback
     * @param receiverCallback the callback to invoke upon completion
     */
    void onCreateCredential(
            Context context,
            CredentialOptionBase request,
            CancellationSignal cancellationSignal,
            Executor executor,
            OutcomeCallback receiverCallback);

    /**
     * API called when checking whether the credential provider service is available on device or
     * not.
     *
     * @return true if the service is available on the device, false otherwise
     */
    boolean isAvailableOnDevice();
}
