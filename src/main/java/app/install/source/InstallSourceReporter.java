package app.install.source;

import android.content.Context;

import app.storage.AppDatabaseHelper;
import app.traced.events.DispatchConsumer;
import app.traced.model.Definitions;

/**
 * Re-applies newly saved allow/block definitions to every stored app: DispatchConsumer's default
 * kind raises a blocked app to the high-risk rating and lowers an allowed one.
 */
public final class InstallSourceReporter {
    public static InstallSourceReporter instance;

    public static void reportAll(Definitions definitions, Context context) {
        AppDatabaseHelper.getInstance(context).getBaseApps()
                .forEach(new DispatchConsumer(18, definitions, context));
    }
}
