package app.traced.model.event;

import app.traced.R;

/**
 * Kind of a recorded event. The field name is the event type sent to the console when events
 * are synced, and names the string resource that titles the event in the events list; the label
 * and icon title the event's detail screen.
 */
public enum EventType {
    MICROPHONE("microphone", "Microphone", R.drawable.ic_event_microphone),
    CAMERA("camera", "Camera", R.drawable.ic_event_camera),
    LOCATION("location", "Location", R.drawable.ic_event_location),
    DISPLAY("display", "Screen", R.drawable.ic_event_display),
    PHONECALL("phonecall", "Phone call", R.drawable.ic_event_phonecall),
    PHONECALLREC("phonecallrec", "Call recording", R.drawable.ic_event_phonecall),
    INSTALL("install", "App installed", R.drawable.ic_event_app),
    UNINSTALL("uninstall", "App uninstalled", R.drawable.ic_event_app),
    WIFI("network", "Network", R.drawable.ic_event_network),
    DEVICE("device", "Device", R.drawable.ic_event_device),
    WEB("web", "Web", R.drawable.ic_event_web),
    APPSCAN("appscan", "App scan", R.drawable.ic_event_app),
    ENROLMENT("enrolment", "Enrolment", R.drawable.ic_event_device),
    POLICYDOCUMENT("policydocument", "Policy document", R.drawable.ic_event_policydocument),
    UNKNOWN("unknown", "Event", R.drawable.ic_event_device);

    private final String fieldName;
    private final String label;
    private final int icon;

    EventType(String fieldName, String label, int icon) {
        this.fieldName = fieldName;
        this.label = label;
        this.icon = icon;
    }

    public String getFieldName() {
        return fieldName;
    }

    /**
     * The type's label, followed by the event's indicator (the app, network or check it is
     * about) when there is one.
     */
    public String getLabel(String indicator) {
        if (indicator == null || indicator.isEmpty()) {
            return label;
        }
        return label + ": " + indicator;
    }

    public int getIcon() {
        return icon;
    }
}
