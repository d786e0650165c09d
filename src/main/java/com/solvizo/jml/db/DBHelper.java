/*
 * Creates and versions the local SQLite database that DBManager reads and writes, holding one
 * video table of file paths and thumbnails.
 */
package com.solvizo.jml.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 1.建库2.建表
 */
public class DBHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "Video.db";
	private static final int DATABASE_VERSION = 1;


	public DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS video"
				+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT, path VARCHAR, thumb VARCHAR)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Runs only when DATABASE_VERSION exceeds the version already stored on the device.
		db.execSQL("ALTER TABLE video ADD COLUMN other STRING");
	}

}
