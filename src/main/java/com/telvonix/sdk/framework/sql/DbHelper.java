/*
 * Lazily created singleton SQLiteOpenHelper built on the application that TelvoNix holds, so
 * getInstance must not run before that application is set. The table is created on the first open,
 * and save writes one account row per call.
 */
package com.telvonix.sdk.framework.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.telvonix.sdk.TelvoNix;

/**
 * Local SQLite table of the accounts logged in on this device, one row per user id.
 */
public class DbHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "telvonix_user.db";
    private static final int DB_VERSION = 1;

    private static DbHelper instance;
    private static final Object LOCK = new Object();

    public static DbHelper getInstance() {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new DbHelper(TelvoNix.getInstance().getApplication());
            }
            return instance;
        }
    }

    private DbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // user_id is the primary key, which is what lets save replace an existing row instead of
        // adding a second one.
        db.execSQL("CREATE TABLE user_data (user_id TEXT PRIMARY KEY, sdk_token TEXT, user_type TEXT,"
                + " user_name TEXT, password TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Inserts the account, or replaces the row that has the same user id.
     */
    public void save(UserData userData) {
        ContentValues values = new ContentValues();
        values.put("user_id", userData.userId);
        values.put("sdk_token", userData.sdkToken);
        values.put("user_type", userData.userType);
        values.put("user_name", userData.userName);
        values.put("password", userData.password);
        // getWritableDatabase opens the database, creating it on first use; saving user id "u1"
        // with token "a" and then with token "b" leaves one row holding "b".
        getWritableDatabase().insertWithOnConflict("user_data", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
