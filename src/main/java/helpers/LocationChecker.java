package helpers;

/**
 * Location helper that the event screen creates once and keeps in the shared Dispatcher
 * (Dispatcher.instance.locationChecker); no caller reads members of it.
 */
public final class LocationChecker {
    public LocationChecker() {
    }
}
