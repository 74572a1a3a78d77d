/*
 * Callback that receives either a result object or an error object.
 */
package app.credentials;

public interface OutcomeCallback {
    void onResult(Object result);
    void onFailure(Object error);
}
