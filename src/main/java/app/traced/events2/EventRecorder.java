/*
 * Creates Event records and persists and uploads them. report reads the indicator text from a
 * string resource, builds an Event and passes it to save. save hands the Event to the
 * RiskStateHelper recorder, inserts it as not yet synced and queues it with SyncManager. The
 * upload outcome goes to a SyncedEventConsumer holding the same Event and database. Everything
 * runs through one lazily created instance, and save is synchronized on it.
 */
package app.traced.events2;

import androidx.room.util.DBUtil;

import amplify.DateUtils;

import android.content.Context;

import app.parsing.DaoTransaction;
import app.parsing.EnumConverters;
import app.storage.SyncState;
import app.traced.apk.RiskStateHelper;
import app.traced.database.AppDatabase;
import app.traced.database.AppDatabase_Impl;
import app.traced.database.entities.Event;
import app.traced.events.MultiFunction;
import app.traced.model.event.EventResultCode;
import app.traced.model.event.EventRisk;
import app.traced.model.event.EventType;
import app.traced.model.risk.RiskCategory;
import app.traced.sync.SyncManager;

import java.util.Arrays;
import java.util.List;

public final class EventRecorder
{
	public static final List<Integer> RESULT_CODES = Arrays.asList(600,620,621,622,640,641,642);

	public static final MultiFunction tracker = new MultiFunction(3);

	/**
	 * The resource name is "rc" plus the numeric code, so code 620 reads rc620. If no such string
	 * exists, getIdentifier returns 0 and getString throws before anything is saved. causesEvent
	 * becomes resolvesRiskCategory, and the risk category stays null.
	 */
	public static void report(Context context, EventType type, EventRisk risk, EventResultCode code, boolean causesEvent)
	{
		String title = context.getString(context.getResources().getIdentifier("rc" + code.getCode(), "string", context.getPackageName()));


		EventRecorder.getInstance().save(context, EventRecorder.getInstance().create(type, context, risk, code, title, null, causesEvent));

	}

	/**
	 * Builds the Event in memory only, stamped with DateUtils.nowIsoString; nothing is stored
	 * until save.
	 */
	private Event create(EventType reading, Context context, EventRisk risk, EventResultCode eventResultCode, String eventDescription, RiskCategory riskCategory, boolean consequenceRiskCategory)
	{
		Event event = new Event();

		String dt = DateUtils.nowIsoString();

		event.setDateTime(dt);
		event.setEventType(reading);
		event.setRiskRating(risk);

		event.setResultCode(eventResultCode.getCode());
		event.setIndicator(eventDescription);
		event.setRiskCategory(riskCategory);
		event.setResolvesRiskCategory(consequenceRiskCategory);

		return event;
	}

	/**
	 * Returns the string from recordEvent, or null if any later step throws, including the insert
	 * after recordEvent has already returned.
	 */
	public final synchronized String save(Context context, Event event)
	{
		String result = null;

		AppDatabase dbHelper = AppDatabase.getInstance(context);

		try
		{
			result = RiskStateHelper.getEventRecorder().recordEvent(context, event, true);

			// set syncState
			event.setSyncFlag(SyncState.NOT_SYNCED.getFlagValue());

			// insert the event in a write transaction and keep its generated id
			EnumConverters dao = dbHelper.getBlockedUrlDao();
			long newId = (Long) DBUtil.performBlocking((AppDatabase_Impl) dao.database, false, true, new DaoTransaction(dao, event, 1));

			event.setId(newId);

			// The id has to be set first, because the consumer writes this same Event back and
			// removes its pending entry by getId().
			SyncManager.getInstance().sendEvent(event, context, new SyncedEventConsumer(event, dbHelper));
		}
		catch (Exception e)
		{
			result = null;
			RiskStateHelper.getInstance();
			RiskStateHelper.logException(e);
		}

		return result;
	}

	public static EventRecorder instance;

	/**
	 * Creates the shared instance on first call and reuses it afterwards.
	 */
	public static EventRecorder getInstance()
	{
		if (instance == null)
		{
			instance = new EventRecorder();
		}

		return instance;
	}
}
