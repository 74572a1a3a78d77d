/*
 * Keeps ListenerService's phoneCallOn flag in step with the audio mode and refreshes its three
 * notifications on each change. Mode 0 (AudioManager.MODE_NORMAL) clears the flag. Mode 2
 * (MODE_IN_CALL) sets it and logs PHONECALL, with PHONECALLREC logged first when micOn is already
 * set. Every other mode changes nothing.
 */
package app.traced.enrolment;

import android.media.AudioManager;

import app.traced.model.event.EventType;
import app.traced.services.ListenerService;

public final class AudioModeListener implements AudioManager.OnModeChangedListener {
    public final ListenerService service;

    public AudioModeListener(ListenerService service) {
        this.service = service;
    }

    public void onModeChanged(int i) {
        ListenerService service = this.service;
        if (i == 0) {
            service.phoneCallOn = false;
            service.updateNotifications(service.protectingNotification, service.quietNotification, service.statusNotification);
        } else if (i != 2) {
            int zero = ListenerService.DEFAULT_ID;
        } else {
            service.phoneCallOn = true;
            service.updateNotifications(service.protectingNotification, service.quietNotification, service.statusNotification);
            if (service.micOn) {
                service.logEvent(EventType.PHONECALLREC);
            }
            service.logEvent(EventType.PHONECALL);
        }
    }
}
