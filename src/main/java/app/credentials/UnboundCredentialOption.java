package app.credentials;

/** Subclass that passes no bundles to the base constructor. */
public abstract class UnboundCredentialOption extends CredentialOptionBase {
    /**
     * Passes null for both bundles and for the configuration.
     */
    protected UnboundCredentialOption() {
        super(null, null, null);
    }
}
