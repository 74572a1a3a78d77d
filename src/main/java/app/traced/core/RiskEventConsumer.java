package app.traced.core;

import android.content.Context;

import java.util.function.Consumer;

import app.traced.apk.RiskStateHelper;
import app.traced.database.entities.Event;

/**
 * Records the event registered for a device-issue state when that state changes (kind 3, from
 * RiskStateHelper.updatePreference), as StartupActions mode 3 does: RecordEventTask saves it,
 * counts it and alerts when it is HIGH.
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
        new StartupActions(this.owner, this.context, this.kind).accept(event);
    }
}
