package app.credentials;

import android.os.Bundle;

import java.util.Set;

/**
 * Base that marks both bundles as auto-select allowed with a type priority of 100.
 */
public abstract class CredentialRequestBase {
    public final Bundle data;
    public final Bundle extras;
    public final Set providers;

    /**
     * @param data the data bundle
     * @param extras the extras bundle
     * @param providers the set kept with the request
     */
    public CredentialRequestBase(
            Bundle data,
            Bundle extras,
            Set providers) {
        this.data = data;
        this.extras = extras;
        this.providers = providers;
        // These writes go into the caller's bundles and replace any earlier values under these
        // keys.
        data.putBoolean("androidx.credentials.BUNDLE_KEY_IS_AUTO_SELECT_ALLOWED", true);
        extras.putBoolean("androidx.credentials.BUNDLE_KEY_IS_AUTO_SELECT_ALLOWED", true);
        data.putInt("androidx.credentials.BUNDLE_KEY_TYPE_PRIORITY_VALUE", 100);
        extras.putInt("androidx.credentials.BUNDLE_KEY_TYPE_PRIORITY_VALUE", 100);
    }
}
