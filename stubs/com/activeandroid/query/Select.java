/*
 * Stand-in for the ActiveAndroid ORM (not served by a registry), written from the SDK's calls,
 * on android.database.sqlite.
 */
package com.activeandroid.query;

import com.activeandroid.Model;

/**
 * Stand-in for the ActiveAndroid ORM (not served by the registries): SELECT * from a model's table.
 */
public final class Select {
    public <T extends Model> From<T> from(Class<T> table) {
        return new From<>(table, false);
    }
}
