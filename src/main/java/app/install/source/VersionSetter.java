package app.install.source;

import app.traced.model.app.App;

import java.util.function.Consumer;

/**
 * Writes a looked-up version onto the app: kind 0 takes the version name, kind 1 the version code.
 */
public final class VersionSetter implements Consumer {
    public final App app;
    public final int kind;

    public VersionSetter(App app, int kind) {
        this.app = app;
        this.kind = kind;
    }

    @Override
    public void accept(Object value) {
        if (this.kind == 0) {
            this.app.setAppVersion((String) value);
        } else {
            this.app.setAppVersionCode((Integer) value);
        }
    }
}
