package com.privevel.mobile.hittsports.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Open helper of the app's private database (AppApplication.getSQLHelper). No table is kept in it
 * yet; the dictionaries live in localdatabase.db (utils.DBManager).
 */
public class SQLHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "hisports.db";
    private static final int VERSION = 1;

    public SQLHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
