package com.dorrinex.lib.insights;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SQLite store of the insights events that could not be sent yet, one row per event.
 */
public class InsightsStorage extends SQLiteOpenHelper {

	public InsightsStorage(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// AUTOINCREMENT keeps eventId rising and never reused, so the lowest ids are the oldest
		// rows.
		db.execSQL("CREATE TABLE events (eventId INTEGER PRIMARY KEY AUTOINCREMENT, uid TEXT, did TEXT, "
				+ "aid INTEGER, eid INTEGER, ev TEXT, ts INTEGER, life INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops the stored events; none are carried over.
		db.execSQL("DROP TABLE IF EXISTS events");
		onCreate(db);
	}

	/**
	 * Makes room for one more event: the oldest rows go once the table holds
	 * INSIGHTS_MAX_STORED_EVENTS of them.
	 */
	public synchronized void checkSpaceAvailable() {
		SQLiteDatabase db = getWritableDatabase();
		// E.g. a limit of 100 with 100 rows gives extra 1: the oldest row goes.
		long extra = DatabaseUtils.queryNumEntries(db, "events") - InsightsTracker.INSIGHTS_MAX_STORED_EVENTS + 1;
		if (extra > 0)
			db.execSQL("DELETE FROM events WHERE eventId IN (SELECT eventId FROM events ORDER BY eventId LIMIT ?)",
					new Object[] { extra });
	}
}
