// Stand-in for ActiveAndroid's query.From: a small working replacement written from this app's
// callers. Collects where (clauses joined with AND, their values bound as parameters), orderBy and
// limit and offset, then runs the select or delete.
package com.activeandroid.query;

import android.database.sqlite.SQLiteStatement;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class From {
    private final Class<? extends Model> type;
    private final boolean delete;
    private final StringBuilder where = new StringBuilder();
    private final List<Object> args = new ArrayList<>();
    private String orderBy;
    private Integer limit;
    private Integer offset;

    From(Class<? extends Model> type, boolean delete) {
        this.type = type;
        this.delete = delete;
    }

    public From where(String clause, Object... args) {
        if (where.length() > 0) where.append(" AND ");
        where.append(clause);
        this.args.addAll(Arrays.asList(args));
        return this;
    }

    public From orderBy(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    public From limit(int limit) {
        this.limit = limit;
        return this;
    }

    public From offset(int offset) {
        this.offset = offset;
        return this;
    }

    private String toSql(String head) {
        StringBuilder sql = new StringBuilder(head).append(" FROM ").append(TableInfo.of(type).name);
        if (where.length() > 0) sql.append(" WHERE ").append(where);
        if (orderBy != null) sql.append(" ORDER BY ").append(orderBy);
        if (limit != null) sql.append(" LIMIT ").append(limit);
        if (offset != null) sql.append(" OFFSET ").append(offset);
        return sql.toString();
    }

    /** The matching rows (a new mutable list); for a Delete, deletes them and returns null. */
    public <T extends Model> List<T> execute() {
        if (!delete) return TableInfo.of(type).query(toSql("SELECT *"), args.toArray());
        try (SQLiteStatement statement = ActiveAndroid.getDatabase().compileStatement(toSql("DELETE"))) {
            TableInfo.bind(statement, args.toArray());
            statement.executeUpdateDelete();
        }
        return null;
    }

    /**
     * For a Delete this removes every matching row, unlike ActiveAndroid, which limits the delete
     * to the first match.
     */
    public <T extends Model> T executeSingle() {
        if (delete) {
            execute();
            return null;
        }
        limit = 1;
        List<T> rows = execute();
        return rows.isEmpty() ? null : rows.get(0);
    }

    public int count() {
        try (SQLiteStatement statement = ActiveAndroid.getDatabase().compileStatement(toSql("SELECT COUNT(*)"))) {
            TableInfo.bind(statement, args.toArray());
            return (int) statement.simpleQueryForLong();
        }
    }
}
