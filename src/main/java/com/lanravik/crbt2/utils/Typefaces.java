/*
 * Caches typefaces by bare name (without .ttf), so each asset font is read once per process;
 * synchronized stops two threads from loading the same new name twice.
 */
package com.lanravik.crbt2.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads each font of assets/fonts/ once.
 */
public class Typefaces {
    private static final Map<String, Typeface> cache = new HashMap<>();

    public static synchronized Typeface get(Context context, String name) {
        Typeface typeface = cache.get(name);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + name + ".ttf");
            cache.put(name, typeface);
        }
        return typeface;
    }
}
