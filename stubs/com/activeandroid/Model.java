// Stand-in for ActiveAndroid's Model: a small working replacement written from this app's callers.
// A row of the table its class describes (see TableInfo); getId() is the row's "Id", null until
// the object is saved or when it was not loaded from the database.
package com.activeandroid;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

public abstract class Model {
    private Long mId;

    public final Long getId() {
        return mId;
    }

    final void setId(Long id) {
        mId = id;
    }

    /** Updates the row by Id, or inserts it (the table's unique/conflict rules apply); returns the Id. */
    public final Long save() {
        TableInfo info = TableInfo.of(getClass());
        ContentValues values = info.toValues(this);
        SQLiteDatabase db = ActiveAndroid.getDatabase();
        // A row deleted meanwhile (e.g. by Item.save/Ad.save) is inserted again, with a new Id.
        if (mId == null || db.update(info.name, values, "Id = ?", new String[]{mId.toString()}) == 0)
            mId = db.insertOrThrow(info.name, null, values);
        return mId;
    }

    public final void delete() {
        if (mId != null) ActiveAndroid.getDatabase().delete(TableInfo.of(getClass()).name, "Id = ?", new String[]{mId.toString()});
    }
}
