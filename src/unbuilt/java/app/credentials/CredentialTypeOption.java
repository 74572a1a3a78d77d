package app.credentials;

import android.os.Bundle;
import android.support.v4.media.session.b_2;

/**
 * Credential whose constructor requires a non-empty password (kind 1) or a non-empty type (any
 * other kind).
 */
public class CredentialTypeOption extends b_2 {
    /**
     * @param password the password or type value, depending on {@param kind}
     * @param data the data bundle
     * @param kind 1 to check a password, otherwise a type
     * @throws IllegalArgumentException If {@param password} is empty.
     */
    public CredentialTypeOption(
            String password,
            Bundle data,
            int kind) {
        // Only the message depends on kind; the emptiness check is the same. A null value throws
        // NullPointerException at length().
        super();
        switch (kind) {
            case 1:
                if (password.length() <= 0) {
                    throw new IllegalArgumentException("password should not be empty");
                }
                return;
            default:
                if (password.length() <= 0) {
                    throw new IllegalArgumentException("type should not be empty");
                }
                return;
        }
    }
}
