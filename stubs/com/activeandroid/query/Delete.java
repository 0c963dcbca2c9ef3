// Stand-in for ActiveAndroid's query.Delete: a small working replacement written from this app's
// callers. Starts "DELETE FROM <table>"; the rest is built by From.
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Delete {
    public From from(Class<? extends Model> type) {
        return new From(type, true);
    }
}
