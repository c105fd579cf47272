/*
 * Creates the webapp.db SQLite file at schema version 1, holding the single ip table that IpDao
 * reads.
 */
package com.telvolio.webapp.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's database. It holds the ip table, one address per row.
 */
public class DbHelper extends SQLiteOpenHelper {

    public static final String TABLE_IP = "ip";

    public DbHelper(Context context) {
        super(context, "webapp.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT keeps ids rising, so ordering by id returns rows in insertion order.
        db.execSQL("CREATE TABLE " + TABLE_IP + " (id INTEGER PRIMARY KEY AUTOINCREMENT, ip TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
