package app.credentials;

import android.os.Bundle;

import app.parsing.TaggedHolder;

/** Stores the request bundles and turns off auto-select and the immediately-available preference. */
public abstract class CredentialOptionBase {
    public final Bundle data;
    public final Bundle extras;
    public final TaggedHolder config;

    /**
     * @param data the data bundle of the request
     * @param extras the extras bundle of the request
     * @param lambda the configuration kept with the request
     */
    public CredentialOptionBase(Bundle data, Bundle extras,
            TaggedHolder lambda) {
        this.data = data;
        this.extras = extras;
        this.config = lambda;

        // The bundles are changed in place, so callers see these values. Data gets both flags off;
        // extras only gets auto-select off.
        data.putBoolean("androidx.credentials.BUNDLE_KEY_IS_AUTO_SELECT_ALLOWED", false);
        data.putBoolean("androidx.credentials.BUNDLE_KEY_PREFER_IMMEDIATELY_AVAILABLE_CREDENTIALS", false);
        extras.putBoolean("androidx.credentials.BUNDLE_KEY_IS_AUTO_SELECT_ALLOWED", false);
    }
}
