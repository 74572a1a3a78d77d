/*
 * Handles the result of the upload started in EventRecorder.save. On success it marks the held
 * Event as synced and writes it back through a write transaction. In every case it then removes
 * the event's pending entry from SyncManager, using the id set after the insert.
 */
package app.traced.events2;

import androidx.room.util.DBUtil;

import app.parsing.DaoTransaction;
import app.parsing.EnumConverters;
import app.storage.SyncState;
import app.traced.database.AppDatabase;
import app.traced.database.AppDatabase_Impl;
import app.traced.database.entities.Event;
import app.traced.sync.SyncManager;

import java.util.function.BiConsumer;

public final class SyncedEventConsumer implements BiConsumer<Boolean, String>
{
	public final Event event;
	public final AppDatabase dbHelper;

	public SyncedEventConsumer(Event event, AppDatabase dbHelper)
	{
		this.event = event;
		this.dbHelper = dbHelper;
	}

	@Override
	public final void accept(Boolean result, String remoteId)
	{
		// result is unboxed here, so a null value throws before the pending entry is removed.
		boolean ok = result;

		if (ok)
		{
			event.setSyncFlag(SyncState.SYNCED.getFlagValue());
			// update the stored event in a write transaction
			EnumConverters dao = dbHelper.getBlockedUrlDao();
			DBUtil.performBlocking((AppDatabase_Impl) dao.database, false, true, new DaoTransaction(dao, event, 0));
			event.getId();
		}

		SyncManager.getInstance().removePendingEvent(event.getId());
	}
}
