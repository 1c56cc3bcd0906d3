/*
 * Switches the process default locale and the given context's resources to a language code, layout
 * direction included, and returns the same context.
 */
package com.eg.smscontroller;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Applies the app language ("fa" or "en") to a context's resources.
 */
public class LocalHelper {
    public static Context setLocale(Context context, String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Resources res = context.getResources();
        // Copies the current configuration so that only the locale and the direction change.
        Configuration config = new Configuration(res.getConfiguration());
        config.setLocale(locale);
        config.setLayoutDirection(locale);
        res.updateConfiguration(config, res.getDisplayMetrics());
        return context;
    }
}
