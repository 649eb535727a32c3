package ir.quaravik.ultraphototext.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the language and country that the language dialog sets ("fa"/"IR" or "en"/"US"). Until
 * one is chosen the app runs in English.
 */
public class LocaleHelper {

    private final SharedPreferences preferences;

    public LocaleHelper(Context context) {
        preferences = context.getSharedPreferences("locale", Context.MODE_PRIVATE);
    }

    public String getLanguage() {
        return preferences.getString("language", "en");
    }

    public String getCountry() {
        return preferences.getString("country", "US");
    }

    public void setLanguage(String language) {
        preferences.edit().putString("language", language).apply();
    }

    public void setCountry(String country) {
        preferences.edit().putString("country", country).apply();
    }
}
