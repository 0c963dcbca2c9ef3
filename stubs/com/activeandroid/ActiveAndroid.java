// Stand-in for ActiveAndroid's ActiveAndroid: a small working replacement written from this app's
// callers. Opens one SQLite database ("Application.db") for the Model classes and wraps its
// transactions; tables are created from the annotations when a class is first used.
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class ActiveAndroid {
    private static volatile SQLiteOpenHelper helper;

    private ActiveAndroid() {
    }

    /** Opens the database of this context; a new call (a new Application) starts over on its own file. */
    public static synchronized void initialize(Context context) {
        if (helper != null) helper.close();
        TableInfo.reset(); // tables are created again on the (possibly new) database
        helper = new SQLiteOpenHelper(context, "Application.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static SQLiteDatabase getDatabase() {
        SQLiteOpenHelper h = helper;
        if (h == null) throw new IllegalStateException("ActiveAndroid.initialize was not called");
        return h.getWritableDatabase();
    }

    public static void beginTransaction() {
        getDatabase().beginTransaction();
    }

    public static void setTransactionSuccessful() {
        getDatabase().setTransactionSuccessful();
    }

    public static void endTransaction() {
        getDatabase().endTransaction();
    }
}
