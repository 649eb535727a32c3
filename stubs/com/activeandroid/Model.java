/*
 * Stand-in for the ActiveAndroid ORM (not served by a registry), written from the SDK's calls,
 * on android.database.sqlite.
 */
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the ActiveAndroid ORM (not served by the registries): a row of the table named by
 * the subclass's @Table, with its @Column fields (int, long, boolean as 0/1, String). A new model
 * keeps its field initialisers as the defaults.
 */
public abstract class Model {
    private static final Map<Class<?>, List<Field>> COLUMNS = new HashMap<>();

    private Long mId;

    /** Inserts the row the first time, updates it afterwards. */
    public void save() {
        ContentValues values = new ContentValues();
        try {
            for (Field field : columns(getClass())) {
                Object value = field.get(this);
                String name = columnName(field);
                // Every Number that is not a Boolean is stored as a long, so a float or double
                // field loses its fraction here, whereas ActiveAndroid stores those as REAL
                // values.
                if (value == null)
                    values.putNull(name);
                else if (value instanceof Boolean)
                    values.put(name, (Boolean) value ? 1 : 0);
                else if (value instanceof Number)
                    values.put(name, ((Number) value).longValue());
                else
                    values.put(name, value.toString());
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        String table = tableName(getClass());
        // Nothing is returned here, while ActiveAndroid's save returns the row id.
        if (mId == null)
            mId = ActiveAndroid.getDatabase(getClass()).insert(table, null, values);
        else
            ActiveAndroid.getDatabase(getClass()).update(table, values, "Id = ?", new String[]{mId.toString()});
    }

    public void delete() {
        if (mId != null)
            ActiveAndroid.getDatabase(getClass()).delete(tableName(getClass()), "Id = ?", new String[]{mId.toString()});
    }

    public static String tableName(Class<?> type) {
        return type.getAnnotation(Table.class).name();
    }

    public static String columnName(Field field) {
        String name = field.getAnnotation(Column.class).name();
        return name.isEmpty() ? field.getName() : name;
    }

    public static synchronized List<Field> columns(Class<?> type) {
        List<Field> fields = COLUMNS.get(type);
        if (fields == null) {
            fields = new ArrayList<>();
            for (Field field : type.getDeclaredFields()) {
                if (field.isAnnotationPresent(Column.class)) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
            COLUMNS.put(type, fields);
        }
        return fields;
    }

    /** Builds a model from the cursor's current row. */
    public static <T extends Model> T load(Class<T> type, Cursor cursor) {
        try {
            java.lang.reflect.Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            T model = constructor.newInstance();
            ((Model) model).mId = cursor.getLong(cursor.getColumnIndexOrThrow("Id"));
            for (Field field : columns(type)) {
                int index = cursor.getColumnIndexOrThrow(columnName(field));
                Class<?> kind = field.getType();
                if (cursor.isNull(index))
                    field.set(model, kind.isPrimitive() ? field.get(model) : null);
                else if (kind == int.class)
                    field.set(model, cursor.getInt(index));
                else if (kind == long.class)
                    field.set(model, cursor.getLong(index));
                else if (kind == boolean.class)
                    field.set(model, cursor.getInt(index) != 0);
                else
                    field.set(model, cursor.getString(index));
            }
            return model;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
