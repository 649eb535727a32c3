/*
 * Stand-in for the ActiveAndroid ORM (not served by a registry), written from the SDK's calls,
 * on android.database.sqlite.
 */
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the ActiveAndroid ORM (not served by the registries), on android.database.sqlite:
 * one database per application, each model's table created on its first use.
 */
public final class ActiveAndroid {
    private static Context application;
    private static SQLiteDatabase database;
    private static final Set<Class<?>> createdTables = new HashSet<>();

    private ActiveAndroid() {
    }

    /** Opens the database once per application; later calls return at once. */
    public static synchronized void initialize(Context context) {
        Context app = context.getApplicationContext();
        if (app == application)
            return;
        if (database != null)
            database.close();
        database = new SQLiteOpenHelper(app, "ActiveAndroid.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
        application = app;
        createdTables.clear();
    }

    /** The database, with the table of this model class created if it is not yet. */
    public static synchronized SQLiteDatabase getDatabase(Class<? extends Model> type) {
        if (createdTables.add(type)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
                    .append(Model.tableName(type)).append(" (Id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (java.lang.reflect.Field field : Model.columns(type))
                sql.append(", \"").append(Model.columnName(field)).append("\" ")
                        .append(field.getType() == String.class ? "TEXT" : "INTEGER");
            database.execSQL(sql.append(')').toString());
        }
        return database;
    }
}
