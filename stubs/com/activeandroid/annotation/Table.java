/*
 * Stand-in for the ActiveAndroid ORM (not served by a registry), written from the SDK's calls,
 * on android.database.sqlite.
 */
package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for the ActiveAndroid ORM (not served by the registries): the table a Model is stored in.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Table {
    String name();
}
