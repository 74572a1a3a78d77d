package app.traced.core;

import android.content.Context;

import app.parsing.MultiFunctionHolder;
import app.traced.enrolment.ControlEnrolment;
import app.traced.model.ControlEnrolmentType;
import app.traced.model.ControlStatusResponse;
import app.traced.sync.SyncManager;

import java.util.function.BiConsumer;

import app.traced.logging.ErrorLogger;
import com.google.gson.Gson;

/**
 * Lambda class for the control status handler.
 */
public final class ControlStatusHandler implements BiConsumer {

	public final Context context;
	public final MultiFunctionHolder callback;
	public final boolean showNotification;

	/**
	 * Constructor.
	 *
	 * @param sm                SyncManager
	 * @param ctx               Context
	 * @param callback          MultiFunctionHolder
	 * @param showNotification  boolean
	 */
	public ControlStatusHandler(SyncManager sm, Context ctx,
		MultiFunctionHolder callback, boolean showNotification) {
		this.context = ctx;
		this.callback = callback;
		this.showNotification = showNotification;
	}

	/**
	 * Stores the device type sent by the server and reports the heartbeat sync state.
	 *
	 * @param success the success flag
	 * @param response the response json
	 */
	@Override
	public void accept(Object success, Object response) {
		String responseJson = (String) response;
		if (responseJson != null) {
			try {
				ControlStatusResponse cssc = new Gson().fromJson(
						responseJson, ControlStatusResponse.class);
				// valueOf throws on an unknown or null type name. The exception is logged and the
				// stored type stays as it was.
				ControlEnrolmentType svrType = ControlEnrolmentType.valueOf(
						cssc.getDeviceType());
				if (ControlEnrolment.getInstance().getEnrolmentType(context) != svrType) {
					ControlEnrolment.getInstance();
					// The preference is written only when the server type differs from the current
					// one. apply() writes asynchronously.
					context.getSharedPreferences("app.traced", Context.MODE_PRIVATE).edit()
							.putString("app.traced.controlled.type", svrType.name()).apply();
				}
			} catch (Exception e) {
				ErrorLogger.log(e);
			}
		}
		// The heartbeat state is reported even when the response is null or parsing failed.
		// success must be a non-null Boolean, or unboxing throws.
		callback.setSyncState(SyncType.HEARTBEAT, (boolean) success, context, showNotification);
	}
}
