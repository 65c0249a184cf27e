/*
 * Wraps one SQLiteOpenHelper, created in onCreate, over "alarms.db"; the database itself opens on
 * the first query or write. Query, update and delete all pass the uri through where, so an
 * /alarm/<id> uri narrows the caller's selection to that row, while a plain /alarm uri uses the
 * selection as given.
 */
package com.allavio.alarmclocks;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Stores the reminders in a small SQLite table; content://<AUTHORITY>/alarm for all of them,
 * /alarm/<id> for one. An insert replaces the row with the same id.
 */
public class AlarmProvider extends ContentProvider {

	private SQLiteOpenHelper helper;

	@Override
	public boolean onCreate() {
		helper = new SQLiteOpenHelper(getContext(), "alarms.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE " + Alarms.TABLE + " (" + Alarms.COLUMN_ID
						+ " INTEGER PRIMARY KEY, " + Alarms.COLUMN_HOUR + " INTEGER, "
						+ Alarms.COLUMN_MINUTES + " INTEGER, " + Alarms.COLUMN_DAYS_OF_WEEK
						+ " INTEGER, " + Alarms.COLUMN_ENABLED + " INTEGER, "
						+ Alarms.COLUMN_VIBRATE + " INTEGER, " + Alarms.COLUMN_LABEL + " TEXT, "
						+ Alarms.COLUMN_TITLE + " TEXT, " + Alarms.COLUMN_ALERT + " TEXT, "
						+ Alarms.COLUMN_TIME + " INTEGER)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		// No grouping or having is applied; the projection, selection arguments and sort order
		// pass straight through.
		return helper.getReadableDatabase().query(Alarms.TABLE, projection,
				where(uri, selection), selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// With _id in the values, replace deletes any row with that id and inserts the new one. It
		// returns the row id, or -1 on failure.
		long id = helper.getWritableDatabase().replace(Alarms.TABLE, null, values);
		// The returned uri is built from CONTENT_URI and the new id, whatever uri was passed in.
		return id < 0 ? null : ContentUris.withAppendedId(Alarms.CONTENT_URI, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return helper.getWritableDatabase().update(Alarms.TABLE, values, where(uri, selection),
				selectionArgs);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return helper.getWritableDatabase().delete(Alarms.TABLE, where(uri, selection),
				selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	/** The selection, narrowed to the row of the id at the end of the uri, if there is one. */
	private static String where(Uri uri, String selection) {
		// For example, /alarm has one path segment and keeps the caller's selection; /alarm/42 has
		// two.
		if (uri.getPathSegments().size() < 2) {
			return selection;
		}
		// parseId reads the last segment as a number. With /alarm/42 and "enabled=1" the result is
		// "_id=42 AND (enabled=1)"; the parentheses keep an OR in the selection from widening the
		// id match.
		String byId = Alarms.COLUMN_ID + "=" + ContentUris.parseId(uri);
		return selection == null || selection.length() == 0 ? byId : byId + " AND (" + selection
				+ ")";
	}
}
