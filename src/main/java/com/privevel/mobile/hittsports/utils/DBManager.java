package com.privevel.mobile.hittsports.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.privevel.mobile.hittsports.app.AppApplication;

import java.io.File;

/**
 * Owns the local dictionary database DB_PATH/localdatabase.db that the DAOs open by path.
 * openDatabase() creates it, when it has no schema yet, from assets/localdatabase.sql (tables
 * and the bundled dictionary rows). DB_PATH is the application's files directory; it is set when
 * this class loads (the application exists by then) and again by each DBManager.
 */
public class DBManager {

    private static final String DB_NAME = "localdatabase.db";
    private static final String SQL_ASSET = "localdatabase.sql";

    public static String DB_PATH = AppApplication.applicationContext.getFilesDir().getAbsolutePath();

    static {
        DBManager manager = new DBManager(AppApplication.applicationContext);
        manager.openDatabase();
        manager.closeDatabase();
    }

    private Context context;
    private SQLiteDatabase database;

    public DBManager(Context context) {
        this.context = context;
        DB_PATH = context.getFilesDir().getAbsolutePath();
    }

    public synchronized SQLiteDatabase openDatabase() {
        new File(DB_PATH).mkdirs();
        database = SQLiteDatabase.openOrCreateDatabase(DB_PATH + "/" + DB_NAME, null);
        if (database.getVersion() == 0) {
            try {
                String script = StringUtil.toConvertString(context.getAssets().open(SQL_ASSET))
                        .replaceAll("(?m)^--.*$", "");
                database.beginTransaction();
                try {
                    for (String statement : script.split(";\\s*\n")) {
                        if (statement.trim().length() > 0) {
                            database.execSQL(statement);
                        }
                    }
                    database.setVersion(1);
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return database;
    }

    public synchronized void closeDatabase() {
        if (database != null && database.isOpen()) {
            database.close();
        }
        database = null;
    }
}
