package app.credentials;

import android.os.Bundle;
import android.support.v4.media.session.b_2;

import org.json.JSONObject;

/**
 * Authentication credential that holds the JSON response of an authentication.
 */
public final class AuthenticationCredential extends b_2 {
    /**
     * The authentication response.
     */
    public final String authenticationResponse;

    /**
     * Constructs a [AuthenticationCredential] instance.
     *
     * @param authenticationResponseJson the json response of the authentication
     * @param data the data bundle of the credential
     * @throws NullPointerException If {@param authenticationResponseJson} is null
     * @throws IllegalArgumentException If {@param authenticationResponseJson} is empty, or if {@param authenticationResponseJson} is in an invalid json format.
     */
    public AuthenticationCredential(
            String authenticationResponseJson,
            Bundle data) {
        // The field is set before validation. A null response throws NullPointerException at
        // length().
        this.authenticationResponse = authenticationResponseJson;
        // An empty string skips parsing. Any parse exception is swallowed, so both cases end in
        // the same IllegalArgumentException below.
        if (authenticationResponseJson.length() != 0) {
            try {
                new JSONObject(authenticationResponseJson);
                return;
            } catch (Exception e) {
            }
        }
        throw new IllegalArgumentException("authenticationResponseJson must not be empty, and"
                + " must be a valid JSON");
    }
}
