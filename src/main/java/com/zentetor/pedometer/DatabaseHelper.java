/*
 * Opens the SQLite database named by databaseName and, when the file is first created, builds two
 * tables of timestamped readings: user, which also has weeknum and sumNum, and user2, which has
 * only the time fields and num.
 */
package com.zentetor.pedometer;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
	static String databaseName = "pedo4.db";
	static int databaseVersion = 1;

	public DatabaseHelper(Context context) {
		super(context, databaseName, null, databaseVersion);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Must match PedoDao.createUserTable, because onCreate runs only when the database file is
		// first created.
		db.execSQL("create table user(_id integer primary key autoincrement,"
						+ "year integer,month integer,date integer,"
						+ "hour integer,minute integer,second integer,"
						+ "weeknum integer,num integer,sumNum integer)");

		db.execSQL("create table user2(_id integer primary key autoincrement,"
						+ "year integer,month integer,date integer,"
						+ "hour integer,minute integer,second integer,"
						+ "num integer)");

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
