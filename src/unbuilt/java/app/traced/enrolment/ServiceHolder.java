package app.traced.enrolment;

import app.traced.services.ListenerService;

/**
 * Holds a ListenerService reference; this class adds no behaviour of its own.
 */
public final class ServiceHolder {
    public final ListenerService service;

    public ServiceHolder(ListenerService listenerService) {
        this.service = listenerService;
    }
}
