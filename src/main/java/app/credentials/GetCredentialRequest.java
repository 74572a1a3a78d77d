package app.credentials;

import java.util.List;

/**
 * Represents a request for credential retrieval.
 */
public final class GetCredentialRequest {
    /**
     * The list of credential retrieval options.
     */
    public final List credentialOptions;

    /**
     * Constructs a GetCredentialRequest instance.
     *
     * @throws NullPointerException If {@param credentialOptions} is null.
     * @throws IllegalArgumentException If {@param credentialOptions} is empty.
     */
    public GetCredentialRequest(
            List credentialOptions) {
        // The list is stored before the check. A null list throws NullPointerException at
        // isEmpty().
        this.credentialOptions = credentialOptions;

        if (credentialOptions.isEmpty()) {
            throw new IllegalArgumentException("credentialOptions should not be empty");
        }
    }
}
