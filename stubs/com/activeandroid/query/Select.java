// Stand-in for ActiveAndroid's query.Select: a small working replacement written from this app's
// callers. Starts "SELECT * FROM <table>"; the rest is built by From.
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Select {
    public From from(Class<? extends Model> type) {
        return new From(type, false);
    }
}
