/*
 * Derives ListenerService.micOn from AudioManager recording-configuration callbacks. An empty list
 * of active recordings means the microphone is idle, and any entry means it is recording. A
 * MICROPHONE event is logged only on the change from idle to recording, so repeated callbacks
 * during one recording log it once.
 */
package app.traced.enrolment;

import android.media.AudioManager;

import app.traced.model.event.EventType;
import app.traced.services.ListenerService;

import java.util.List;

public final class MicrophoneRecordingListener extends AudioManager.AudioRecordingCallback {
    public final ListenerService service;

    public MicrophoneRecordingListener(ListenerService listenerService) {
        this.service = listenerService;
    }

    public void onRecordingConfigChanged(List list) {
        ListenerService listenerService = this.service;
        // While microphoneState.enrolling is false, callbacks are dropped completely: micOn is not
        // updated and the superclass is not called.
        if (listenerService.microphoneState.enrolling) {
            super.onRecordingConfigChanged(list);
            String str = String.valueOf(list);
            // Emptiness is tested on the list's string form; List.toString of an empty list is
            // "[]".
            if (str.equals("[]")) {
                listenerService.micOn = false;
                listenerService.updateNotifications(listenerService.protectingNotification, listenerService.quietNotification, listenerService.statusNotification);
                return;
            }
            // The previous flag is captured before micOn is overwritten, so both the MICROPHONE
            // check and the PHONECALLREC check below see the old state.
            boolean wasOn = listenerService.micOn;
            if (!wasOn) {
                listenerService.logEvent(EventType.MICROPHONE);
            }
            listenerService.micOn = true;
            listenerService.updateNotifications(listenerService.protectingNotification, listenerService.quietNotification, listenerService.statusNotification);
            // If a call is already on, a recording that starts during it is also logged. CallStateListener
            // covers the case where the microphone starts first.
            if (listenerService.phoneCallOn && !wasOn) {
                listenerService.logEvent(EventType.PHONECALLREC);
            }
        }
    }
}
