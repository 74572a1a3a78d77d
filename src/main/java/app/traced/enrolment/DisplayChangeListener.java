/*
 * Watches DisplayManager for displays being added or removed. An addition logs a DISPLAY event,
 * and both additions and removals refresh ListenerService's notifications with the three builders
 * captured at construction.
 */
package app.traced.enrolment;

import android.hardware.display.DisplayManager;

import app.traced.model.event.EventType;
import app.traced.services.ListenerService;

import androidx.core.app.NotificationCompat;

public final class DisplayChangeListener implements DisplayManager.DisplayListener {
    public final ListenerService service;
    public final NotificationCompat.Builder primaryUpdater;
    public final NotificationCompat.Builder secondaryUpdater;
    public final NotificationCompat.Builder tertiaryUpdater;

    public DisplayChangeListener(ListenerService service, NotificationCompat.Builder primaryUpdater, NotificationCompat.Builder secondaryUpdater, NotificationCompat.Builder tertiaryUpdater) {
        this.service = service;
        this.primaryUpdater = primaryUpdater;
        this.secondaryUpdater = secondaryUpdater;
        this.tertiaryUpdater = tertiaryUpdater;
    }

    public void onDisplayAdded(int i) {
        ListenerService service = this.service;
        // An event is logged, and notifications refreshed, only when the manager returns a
        // Display for the added id.
        if (service.displayManager.getDisplay(i) != null) {
            service.logEvent(EventType.DISPLAY);
            service.getClass();
            service.updateNotifications(primaryUpdater, secondaryUpdater, tertiaryUpdater);
        }
    }

    /**
     * Property changes of an existing display are ignored: nothing is logged and the notifications
     * are left as they are.
     */
    public void onDisplayChanged(int i) {
    }

    /**
     * Removal logs nothing and refreshes the notifications without checking the id, so it runs
     * even for a display whose addition was never logged.
     */
    public void onDisplayRemoved(int i) {
        int zero = ListenerService.DEFAULT_ID;
        ListenerService listenerService = this.service;
        listenerService.getClass();
        listenerService.updateNotifications(primaryUpdater, secondaryUpdater, tertiaryUpdater);
    }
}
