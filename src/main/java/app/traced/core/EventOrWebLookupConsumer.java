/*
 * Handles the reply to one of two network requests, chosen by kind: an events upload (kind 0) or a
 * cloud lookup of a single web URL (kind 1). Each constructor fixes kind and stores its arguments
 * in the shared payload, data and extra fields, which accept casts back to the types its branch
 * expects. Kind 0 reports the EVENTS sync state and then marks the sent event rows as synced. Kind
 * 1 records the lookup verdict and passes it to WebProtectionHelper.
 */
package app.traced.core;

import android.content.Context;
import android.net.Uri;

import app.parsing.MultiFunctionHolder;
import app.parsing.MultiHandler;
import app.parsing.TaggedHolder;
import app.parsing.EnumConverters;
import app.storage.SyncState;
import app.traced.database.AppDatabase;
import app.traced.database.AppDatabase_Impl;
import app.traced.database.entities.WebScannedURL;
import app.traced.device.WebProtectionHelper;
import app.traced.model.event.EventSource;
import app.traced.model.web.CloudWebLookupResponse;
import app.traced.model.web.URLResult;
import app.traced.model.web.WebDetectionType;
import app.coroutines.CallbackLambda;
import app.coroutines.GuardedLambda;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import app.traced.logging.ErrorLogger;
import com.google.gson.Gson;
import androidx.room.RoomDatabase;

/**
 * Lambda class for accept method of BiConsumer.
 */
public final class EventOrWebLookupConsumer implements BiConsumer {

	/**
	 * Holds the callback for kind 0 or the looked-up URL for kind 1; data and extra follow the
	 * same split (database or download Uri, task or event source).
	 */
	public final Object payload;
	public final Context context;
	public final Object data;
	public final Object extra;
	public final int kind;

	/**
	 * Constructor.
	 *
	 * @param callback  the callback
	 * @param context   current Context
	 * @param db        AppDatabase
	 * @param sendTask  TaggedHolder instance
	 */
	public EventOrWebLookupConsumer(
			final MultiFunctionHolder callback,
			final Context context,
			final AppDatabase db, TaggedHolder sendTask) {
		kind = 0;
		this.payload = callback;
		this.context = context;
		this.data = db;
		this.extra = sendTask;
	}

	/**
	 * Constructor.
	 *
	 * @param frag          the WebProtectionHelper instance
	 * @param url           String
	 * @param context       Context
	 * @param downloadUri   Uri
	 * @param dwnldEvent    EventSource
	 */
	public EventOrWebLookupConsumer(WebProtectionHelper frag, final String url, final Context context,
		final Uri downloadUri, final EventSource dwnldEvent) {
		kind = 1;
		this.payload = url;
		this.context = context;
		this.data = downloadUri;
		this.extra = dwnldEvent;
	}

	/**
	 * Handles the result of an events sync or of a web lookup, depending on the kind.
	 *
	 * @param success the success flag
	 * @param response the response json
	 */
	@Override
	public void accept(Object success, Object response) {
		// Any kind other than 0 or 1 does nothing.
		switch (kind) {
			case 0:
				MultiFunctionHolder callback = (MultiFunctionHolder) this.payload;
				AppDatabase db = (AppDatabase) this.data;
				TaggedHolder task = (TaggedHolder) extra;
				boolean ok = (boolean) success;
				String responseJson = (String) response;
				// The state is reported before the update, so a failing update is only logged and
				// does not change the reported outcome; on an unsuccessful upload no rows are
				// touched.
				callback.setSyncState(SyncType.EVENTS, ok, context, false);
				if (!ok) {
					break;
				}

				try {
					EnumConverters dao = db.getBlockedUrlDao();
					ArrayList idsAffected = (ArrayList) task.secondary;
					dao.getClass();
					StringBuilder stringBuilder = new StringBuilder();
					stringBuilder.append("UPDATE event SET sync_flag = ? WHERE ID IN (");
					// Uses one placeholder per affected id, or one when the list is null; with
					// three ids, Room's appendPlaceholders makes the statement end in "WHERE ID IN
					// (?,?,?)".
					int size = (idsAffected == null ? 1 : idsAffected.size());
					StringUtil.appendPlaceholders(stringBuilder, size);
					String sql = stringBuilder.append(")").toString();
					AppDatabase_Impl impl = (AppDatabase_Impl) dao.database;
					int flag = SyncState.SYNCED.getFlagValue();
					// The SYNCED flag value, the statement and the ids are handed to
					// GuardedLambda, which runs as a blocking write on the database.
					DBUtil.performBlocking(impl, false, true,
							new GuardedLambda(flag, 2, sql, idsAffected));
				} catch (Exception e) {
					ErrorLogger.log(e);
				}
				break;
			case 1:
				String url = (String) payload;
				Uri downloadUri = (Uri) data;
				EventSource dwnldEvent = (EventSource) extra;
				boolean result = (boolean) success;
				String responseJsonS = (String) response;
				// A failed lookup is dropped without storing anything or notifying.
				if (result) {
					try {
						Gson om = new Gson();
						CloudWebLookupResponse cloudResponse = om.fromJson(
								responseJsonS, CloudWebLookupResponse.class);

						WebScannedURL dbURL = new WebScannedURL(url);
						List<URLResult> urls = cloudResponse.getUrls();
						// Only the first URL result's detection level is used; an empty list
						// throws, and the catch logs it, which skips the notification.
						WebDetectionType risk = urls.get(0).getThreatLookupDetectionLevel();
						dbURL.setResult(risk);
						dbURL.toString();
						// Non-malicious verdicts are also written through the DAO from
						// getWebAllowingUrlDao.
						if (WebDetectionType.MALICIOUS != dbURL.getResult()) {
							AppDatabase db2 = AppDatabase.getInstance(context);
							MultiHandler allowDao = db2.getWebAllowingUrlDao();
							DBUtil.performBlocking(
									(RoomDatabase) allowDao.primary,
									false, true,
									new CallbackLambda(27, allowDao, dbURL));
						}
						// Runs for every parsed verdict, malicious or not, after any allowing-URL
						// write.
						WebProtectionHelper.notifyMaliciousUrl(context, downloadUri, dbURL, dwnldEvent);
					} catch (Exception e) {
						ErrorLogger.log(e);
					}
				}
				break;
		}
	}
}
