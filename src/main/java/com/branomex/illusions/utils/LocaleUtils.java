/*
 * Derives a context whose resources use the given language code.
 */
package com.branomex.illusions.utils;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

public class LocaleUtils {
    public static Context setLocale(Context context, String language, Prefs prefs) {
        // Only a copy is changed, so the passed context keeps its language and only the returned
        // context carries the new one.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(new Locale(language));
        return context.createConfigurationContext(configuration);
    }
}
