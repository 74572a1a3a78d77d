package app.traced.core;

import android.content.Context;

import app.parsing.MultiFunctionHolder;

import java.util.function.Consumer;

/**
 * Lambda class for the policy document callback.
 */
public final class PolicyDocumentCallback implements Consumer<Boolean> {

	public final Context context;
	public final MultiFunctionHolder callback;
	public final boolean showNotification;

	/**
	 * Constructor.
	 *
	 * @param ctx               Context
	 * @param listener          MultiFunctionHolder
	 * @param showNotification  boolean
	 */
	public PolicyDocumentCallback(final Context ctx, MultiFunctionHolder listener,
			final boolean showNotification) {
		this.callback = listener;
		this.context = ctx;
		this.showNotification = showNotification;
	}

	@Override
	public void accept(Boolean isComplete) {
		// The flag is ignored. Reaching this callback always reports the policy document sync as
		// successful.
		callback.setSyncState(SyncType.POLICY_DOCUMENT, true, context, showNotification);
	}
}
