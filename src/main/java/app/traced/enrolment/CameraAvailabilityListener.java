/*
 * Tracks camera use through CameraManager availability callbacks, stores the result in
 * ListenerService.cameraOn and redraws the notifications with the three builders captured at
 * construction. A camera becoming unavailable logs a CAMERA event before the flag is set; a camera
 * becoming available only clears the flag. The camera id is never checked, so with several cameras
 * the flag reflects whichever callback came last.
 */
package app.traced.enrolment;

import android.hardware.camera2.CameraManager;

import app.traced.model.event.EventType;
import app.traced.services.ListenerService;

import androidx.core.app.NotificationCompat;

public final class CameraAvailabilityListener extends CameraManager.AvailabilityCallback {
    public final ListenerService service;
    public final NotificationCompat.Builder primaryUpdater;
    public final NotificationCompat.Builder secondaryUpdater;
    public final NotificationCompat.Builder tertiaryUpdater;

    public CameraAvailabilityListener(ListenerService listenerService, NotificationCompat.Builder primaryBuilder, NotificationCompat.Builder secondaryBuilder, NotificationCompat.Builder tertiaryBuilder) {
        this.service = listenerService;
        this.primaryUpdater = primaryBuilder;
        this.secondaryUpdater = secondaryBuilder;
        this.tertiaryUpdater = tertiaryBuilder;
    }

    public void onCameraAvailable(String str) {
        super.onCameraAvailable(str);
        ListenerService listenerService = this.service;
        listenerService.cameraOn = false;
        listenerService.updateNotifications(primaryUpdater, secondaryUpdater, tertiaryUpdater);
    }

    public void onCameraUnavailable(String str) {
        super.onCameraUnavailable(str);
        ListenerService listenerService = this.service;
        listenerService.logEvent(EventType.CAMERA);
        listenerService.cameraOn = true;
        listenerService.updateNotifications(primaryUpdater, secondaryUpdater, tertiaryUpdater);
    }
}
