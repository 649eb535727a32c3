/*
 * Stand-in for the ActiveAndroid ORM (not served by a registry), written from the SDK's calls,
 * on android.database.sqlite.
 */
package com.activeandroid.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ActiveAndroid ORM (not served by the registries): the FROM part of a Select or
 * Delete, typed by its table class. where and and add conditions joined by AND; a '?' in a
 * condition takes the next argument.
 */
public final class From<T extends Model> {
    private final Class<T> table;
    private final boolean delete;
    private final StringBuilder where = new StringBuilder();
    private final List<String> arguments = new ArrayList<>();
    private String orderBy;

    From(Class<T> table, boolean delete) {
        this.table = table;
        this.delete = delete;
    }

    public From<T> where(String clause) {
        if (where.length() > 0)
            where.append(" AND ");
        where.append('(').append(clause).append(')');
        return this;
    }

    public From<T> where(String clause, Object... args) {
        for (Object arg : args)
            arguments.add(String.valueOf(arg));
        return where(clause);
    }

    public From<T> and(String clause) {
        return where(clause);
    }

    public From<T> orderBy(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    /** The rows of a Select; a Delete removes them and returns an empty list. */
    public List<T> execute() {
        SQLiteDatabase db = ActiveAndroid.getDatabase(table);
        List<T> rows = new ArrayList<>();
        if (delete) {
            db.delete(Model.tableName(table), where.length() > 0 ? where.toString() : null, args());
            return rows;
        }
        Cursor cursor = db.rawQuery(sql("*", null), args());
        try {
            while (cursor.moveToNext())
                rows.add(Model.load(table, cursor));
        } finally {
            cursor.close();
        }
        return rows;
    }

    /** The first row of a Select, or null. */
    public T executeSingle() {
        Cursor cursor = ActiveAndroid.getDatabase(table).rawQuery(sql("*", "1"), args());
        try {
            return cursor.moveToFirst() ? Model.load(table, cursor) : null;
        } finally {
            cursor.close();
        }
    }

    public int count() {
        Cursor cursor = ActiveAndroid.getDatabase(table).rawQuery(sql("COUNT(*)", null), args());
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    private String sql(String columns, String limit) {
        StringBuilder sql = new StringBuilder("SELECT ").append(columns).append(" FROM ")
                .append(Model.tableName(table));
        if (where.length() > 0)
            sql.append(" WHERE ").append(where);
        if (orderBy != null)
            sql.append(" ORDER BY ").append(orderBy);
        if (limit != null)
            sql.append(" LIMIT ").append(limit);
        return sql.toString();
    }

    private String[] args() {
        return arguments.toArray(new String[0]);
    }
}
