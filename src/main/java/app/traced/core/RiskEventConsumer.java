package app.traced.core;

import android.content.Context;

import java.util.function.Consumer;

import app.traced.apk.RiskStateHelper;
import app.traced.database.entities.Event;
import app.traced.events2.EventRecorder;

/**
 * Saves the event registered for a device-issue state when that state changes (kind 3, from
 * RiskStateHelper.updatePreference).
 */
public final class RiskEventConsumer implements Consumer<Event> {
    private final RiskStateHelper owner;
    private final Context context;
    private final int kind;

    public RiskEventConsumer(RiskStateHelper owner, Context context, int kind) {
        this.owner = owner;
        this.context = context;
        this.kind = kind;
    }

    @Override
    public void accept(Event event) {
        EventRecorder.getInstance().save(this.context, event);
    }
}
