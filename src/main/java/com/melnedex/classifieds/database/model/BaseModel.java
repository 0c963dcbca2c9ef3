/*
 * Gives ActiveAndroid models shared query helpers: counting rows, selecting by a single column,
 * fetching whole tables and deleting rows. The callback variants run the query on AsyncTask's
 * thread pool and deliver the list, the single row or null to the callback on the main thread.
 */
package com.melnedex.classifieds.database.model;

import android.os.AsyncTask;

import com.activeandroid.Model;
import com.activeandroid.query.Delete;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.melnedex.classifieds.communication.Callback;

import java.io.Serializable;
import java.util.List;

public class BaseModel extends Model implements Serializable {

    public static int count(Class<? extends BaseModel> Class) {
        return new Select().from(Class).count();
    }

    /**
     * The column name is pasted into the SQL, so it must be a real column name; the value is bound
     * as a parameter. The result is the first match or null.
     */
    public static <T extends BaseModel> T fetchByColumn(Class<T> Class, String columnName, String value) {
        return new Select().from(Class).where(columnName + " = ?", value).executeSingle();
    }

    public static <T extends BaseModel> T fetchByColumn(Class<T> tClass, String columnName, Long value) {
        return new Select().from(tClass).where(columnName + " = ?", value).executeSingle();
    }

    public static <T extends BaseModel> List<T> fetchAllByColumn(Class<T> tClass, String columnName, String value) {
        return new Select().from(tClass).where(columnName + " = ?", value).execute();
    }

    public static <T extends BaseModel> List<T> fetchAllByColumn(Class<T> tClass, String columnName, Long value) {
        return new Select().from(tClass).where(columnName + " = ?", value).execute();
    }

    public static <T extends BaseModel> From fetchAllQuery(Class<T> tClass) {
        return new Select().from(tClass);
    }

    public static <T extends BaseModel> List<T> fetchAll(Class<T> tClass) {
        return BaseModel.fetchAllQuery(tClass).execute();
    }

    public static <T extends BaseModel> List<T> fetchAll(From from) {
        return from.execute();
    }

    public static <T extends BaseModel> void fetchAll(Class<T> tClass, Callback<List<T>> callback) {
        BaseModel.fetchAll(new Select().from(tClass), callback);
    }

    public static <T extends BaseModel> void fetchAll(From from, Callback<List<T>> callback) {
        BaseModel.execute(from, callback, false);
    }

    /**
     * Delivers a single row, or null when nothing matches.
     */
    public static void fetch(From from, Callback<? extends BaseModel> callback) {
        BaseModel.execute(from, callback, true);
    }

    public static void deleteAll(Class<? extends BaseModel> Class) {
        new Delete().from(Class).execute();
    }

    /**
     * Always deletes from the Item table, whichever subclass it is called through.
     */
    public static void delete(long itemId) {
        new Delete().from(Item.class).where("itemId = ? ",itemId).execute();
    }

    public static void delete(String columnName, long value, Class<? extends BaseModel> Class) {
        new Delete().from(Class).where(columnName + " = ? ",value).execute();
    }


    // runs the query off the main thread and hands the result to the callback
    private static void execute(final From from, final Callback callback, final boolean isSingel) {
        // doInBackground runs on a pool thread and onPostExecute on the main thread;
        // THREAD_POOL_EXECUTOR lets several queries run at once instead of queuing them on the
        // serial executor.
        new AsyncTask<Void, Void, Object>() {
            @Override
            protected Object doInBackground(Void... voids) {
                // A null query delivers null to the callback instead of failing.
                if (from == null) return null;
                if (isSingel) return from.executeSingle();
                return from.execute();
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                // With no callback the query still runs and its result is discarded.
                if (callback != null) callback.call(o);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

}
