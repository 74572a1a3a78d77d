/*
 * Mirrors AudioModeListener for telephony call states. State 0 (CALL_STATE_IDLE) clears
 * ListenerService.phoneCallOn. State 2 (CALL_STATE_OFFHOOK) sets it and logs PHONECALL, with
 * PHONECALLREC logged first when micOn is set. Both states refresh the three notifications.
 * Ringing (state 1) is ignored, so a call counts as on only once it is off-hook.
 */
package app.traced.enrolment;

import android.telephony.PhoneStateListener;

import app.traced.model.event.EventType;
import app.traced.services.ListenerService;

public final class CallStateListener extends PhoneStateListener {
    public final ListenerService service;

    public CallStateListener(ListenerService service) {
        this.service = service;
    }

    public final void onCallStateChanged(int i, String str) {
        ListenerService listenerService = this.service;
        if (i == 0) {
            listenerService.phoneCallOn = false;
            listenerService.updateNotifications(listenerService.protectingNotification, listenerService.quietNotification, listenerService.statusNotification);
        } else if (i != 2) {
            int zero = ListenerService.DEFAULT_ID;
        } else {
            listenerService.phoneCallOn = true;
            listenerService.updateNotifications(listenerService.protectingNotification, listenerService.quietNotification, listenerService.statusNotification);
            if (listenerService.micOn) {
                listenerService.logEvent(EventType.PHONECALLREC);
            }
            listenerService.logEvent(EventType.PHONECALL);
        }
        super.onCallStateChanged(i, str);
    }
}
