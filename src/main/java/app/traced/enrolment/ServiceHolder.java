/*
 * Counts delivered location fixes into ListenerService's event log. The coordinates are never
 * read, so a result that batches three fixes logs three events.
 */
package app.traced.enrolment;

import android.location.Location;

import app.traced.model.event.EventType;
import app.traced.services.ListenerService;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;

/**
 * Location callback of ListenerService: each location delivered is logged as a LOCATION event.
 */
public final class ServiceHolder extends LocationCallback {
    public final ListenerService service;

    public ServiceHolder(ListenerService listenerService) {
        this.service = listenerService;
    }

    @Override
    public void onLocationResult(LocationResult result) {
        try {
            // An exception from logEvent ends the loop for this result, so later fixes in the
            // batch go unlogged. The exception is printed and not rethrown to the caller.
            for (Location location : result.getLocations()) {
                this.service.logEvent(EventType.LOCATION);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
