/*
 * Gives every subclass one hook: before the activity gets its context, the language and country
 * read by LocaleHelper are logged and passed with the base context to LocaleWrapper.wrap, whose
 * returned context becomes the base context.
 */
package ir.quaravik.ultraphototext.Activities;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import ir.quaravik.ultraphototext.Global.LocaleWrapper;
import ir.quaravik.ultraphototext.helper.LocaleHelper;

public class BaseActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context base) {
        LocaleHelper lh = new LocaleHelper(base);
        String lang = lh.getLanguage();
        Log.e("language", lang);
        String country = lh.getCountry();
        Log.e("country", country);
        super.attachBaseContext(LocaleWrapper.wrap(base, lang, country));
    }

}
