package app.credentials;

import android.support.v4.media.session.b_2;

/**
 * Holds a single credential.
 */
public final class ResponseHolder {

    /**
     * The held credential.
     */
    public final b_2 request;

    /**
     * @param request the credential to hold
     */
    public ResponseHolder(
            b_2 request) {
        // The credential is stored as given; null is accepted.
        this.request = request;
    }
}
