/*
 * Defines the SQLite file and the single table holding pending crash reports: an id, the save time
 * in milliseconds and the report text. The column constants are package-private so SdkErrorUtils
 * can build its queries from them.
 */
package com.iot.cloud.sdk.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Crash reports kept on the device until the cloud has taken them.
 */
public class SdkErrorDatabase extends SQLiteOpenHelper {

    static final String TABLE = "sdk_error";
    static final String ID = "_id";
    static final String TIME = "time";
    static final String CONTENT = "content";

    public SdkErrorDatabase(Context context) {
        // Raising this version number runs onUpgrade, which as written changes nothing in the
        // table.
        super(context, "iot_sdk_error.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT stops ids from being reused, so an id still held as in flight can never
        // point at a newer row.
        db.execSQL("CREATE TABLE " + TABLE + " (" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + TIME + " INTEGER, " + CONTENT + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
