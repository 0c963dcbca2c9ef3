// Stand-in for ActiveAndroid's TableInfo: a small working replacement written from this app's
// callers. Reads a Model class's @Table/@Column annotations by reflection, creates its table (with
// an "Id" primary key) on first use, and turns rows into objects and objects into rows. A field
// whose type is itself a Model is stored as that row's Id and loaded back from its table.
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteProgram;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class TableInfo {
    private static final Map<Class<?>, TableInfo> CACHE = new HashMap<>();

    public final String name;
    private final Constructor<? extends Model> constructor;
    private final List<Field> fields = new ArrayList<>();
    private final List<String> columns = new ArrayList<>();
    private final List<String> createSql = new ArrayList<>();

    static synchronized void reset() {
        CACHE.clear();
    }

    /**
     * Creates a class's table and indexes on its first lookup after initialize, unlike
     * ActiveAndroid, whose database helper creates the tables of all known models when the
     * database is first created.
     */
    public static TableInfo of(Class<? extends Model> type) {
        TableInfo info;
        synchronized (TableInfo.class) {
            info = CACHE.get(type);
            if (info != null) return info;
            info = new TableInfo(type);
        }
        // Outside the lock: another thread's transaction may hold the database while it waits for this lock.
        SQLiteDatabase db = ActiveAndroid.getDatabase();
        for (String sql : info.createSql) db.execSQL(sql);
        synchronized (TableInfo.class) {
            CACHE.put(type, info);
        }
        return info;
    }

    private TableInfo(Class<? extends Model> type) {
        Table table = type.getAnnotation(Table.class);
        name = table != null ? table.name() : type.getSimpleName();
        try {
            constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException(type + " needs a no-argument constructor", e);
        }
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + name + " (Id INTEGER PRIMARY KEY AUTOINCREMENT");
        List<String> indexes = new ArrayList<>();
        for (Class<?> c = type; c != Model.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                Column column = field.getAnnotation(Column.class);
                if (column == null) continue;
                String col = column.name().isEmpty() ? field.getName() : column.name();
                field.setAccessible(true);
                fields.add(field);
                columns.add(col);
                Class<?> t = field.getType();
                sql.append(", ").append(col).append(t == String.class ? " TEXT"
                        : t == double.class || t == Double.class || t == float.class || t == Float.class ? " REAL" : " INTEGER");
                if (column.unique()) sql.append(" UNIQUE ON CONFLICT ").append(column.onUniqueConflict());
                if (column.index()) indexes.add("CREATE INDEX IF NOT EXISTS index_" + name + "_" + col + " ON " + name + " (" + col + ")");
            }
        }
        createSql.add(sql.append(')').toString());
        createSql.addAll(indexes);
    }

    ContentValues toValues(Model model) {
        ContentValues values = new ContentValues();
        try {
            for (int i = 0; i < fields.size(); i++) {
                Object v = fields.get(i).get(model);
                String col = columns.get(i);
                if (v == null) values.putNull(col);
                else if (v instanceof Model) values.put(col, ((Model) v).getId());
                else if (v instanceof Boolean) values.put(col, (Boolean) v ? 1 : 0);
                else if (v instanceof Double || v instanceof Float) values.put(col, ((Number) v).doubleValue());
                else if (v instanceof Number) values.put(col, ((Number) v).longValue());
                else values.put(col, v.toString());
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private <T extends Model> T fromCursor(Cursor c) throws ReflectiveOperationException {
        T model = (T) constructor.newInstance();
        model.setId(c.getLong(c.getColumnIndexOrThrow("Id")));
        for (int i = 0; i < fields.size(); i++) {
            Field field = fields.get(i);
            int idx = c.getColumnIndex(columns.get(i));
            Class<?> t = field.getType();
            if (idx < 0 || c.isNull(idx)) {
                if (idx >= 0 && !t.isPrimitive()) field.set(model, null);
                continue;
            }
            Object v;
            if (t == String.class) v = c.getString(idx);
            else if (t == long.class || t == Long.class) v = c.getLong(idx);
            else if (t == int.class || t == Integer.class) v = c.getInt(idx);
            else if (t == boolean.class || t == Boolean.class) v = c.getInt(idx) != 0;
            else if (t == double.class || t == Double.class) v = c.getDouble(idx);
            else if (t == float.class || t == Float.class) v = c.getFloat(idx);
            else if (Model.class.isAssignableFrom(t)) {
                List<Model> rows = of((Class) t).query("SELECT * FROM " + of((Class) t).name + " WHERE Id = ?", new Object[]{c.getLong(idx)});
                v = rows.isEmpty() ? null : rows.get(0);
            } else continue;
            field.set(model, v);
        }
        return model;
    }

    /** Runs a SELECT of this table, the values bound as typed parameters, and loads every row. */
    public <T extends Model> List<T> query(String sql, final Object[] args) {
        Cursor c = ActiveAndroid.getDatabase().rawQueryWithFactory((db, driver, editTable, query) -> {
            bind(query, args);
            return new SQLiteCursor(driver, editTable, query);
        }, sql, null, null);
        try {
            List<T> list = new ArrayList<>();
            while (c.moveToNext()) list.add(fromCursor(c));
            return list;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            c.close();
        }
    }

    public static void bind(SQLiteProgram program, Object[] args) {
        for (int i = 0; i < args.length; i++) {
            Object v = args[i];
            if (v instanceof Model) v = ((Model) v).getId();
            if (v == null) program.bindNull(i + 1);
            else if (v instanceof Boolean) program.bindLong(i + 1, (Boolean) v ? 1 : 0);
            else if (v instanceof Double || v instanceof Float) program.bindDouble(i + 1, ((Number) v).doubleValue());
            else if (v instanceof Number) program.bindLong(i + 1, ((Number) v).longValue());
            else program.bindString(i + 1, v.toString());
        }
    }
}
