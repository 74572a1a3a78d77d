package app.credentials;

import android.os.Bundle;

import org.json.JSONObject;

/**
 * Registration credential that holds the JSON response of a creation.
 */
public final class RegistrationCredential extends CredentialOption {
    /**
     * The json response of the creation result.
     */
    public final String registrationResponse;

    /**
     * Constructs a [RegistrationCredential] instance.
     *
     * @param registrationResponseJson the json response of the creation
     * @param data the data bundle of the credential
     * @throws NullPointerException If {@param registrationResponseJson} is null.
     * @throws IllegalArgumentException If {@param registrationResponseJson} is empty, or if {@param
     * registrationResponseJson} is in an invalid json format.
     */
    public RegistrationCredential(
            String registrationResponseJson,
            Bundle data) {
        // The field is set before validation. A null response throws NullPointerException at
        // length().
        this.registrationResponse = registrationResponseJson;
        // An empty string skips parsing. Any parse exception is swallowed, so both cases end in
        // the same IllegalArgumentException below.
        if (registrationResponseJson.length() != 0) {
            try {
                new JSONObject(registrationResponseJson);
                return;
            } catch (Exception e) {
            }
        }
        throw new IllegalArgumentException("registrationResponseJson must not be empty, and"
                + " must be a valid JSON");
    }
}
