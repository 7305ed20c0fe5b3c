/*
 * Reads the chosen language name from AppPreferences and either reports it or applies it.
 * getLanguageName only returns text, while updateLanguage matches the name against the platform's
 * locales and builds a context configured for the match.
 */
package com.jalralin.collagemaker.util;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.jalralin.collagemaker.appdata.AppPreferences;

import java.util.Locale;

/**
 * The app language, stored in the preferences as the language's own display name (for example
 * "Deutsch" or "Español"); empty means the device language.
 */
public final class LanguageUtils {

    /**
     * The chosen language's display name, or the device language's own name when none was chosen.
     */
    public static String getLanguageName(Context context) {
        String name = AppPreferences.getLanguage(context);
        if (TextUtils.isEmpty(name)) {
            Locale locale = Locale.getDefault();
            name = locale.getDisplayLanguage(locale);
        }
        return name;
    }

    /**
     * A context whose configuration uses the chosen language; the context itself when none was
     * chosen or the name matches no available locale.
     */
    public static Context updateLanguage(Context context) {
        String name = AppPreferences.getLanguage(context);
        if (TextUtils.isEmpty(name)) {
            return context;
        }
        for (Locale locale : Locale.getAvailableLocales()) {
            String own = locale.getDisplayName(locale);
            // The name matches either the full own-language name, which may carry a country, or
            // just the language name, ignoring case. The first locale in getAvailableLocales order
            // wins, so a bare language name picks whichever variant comes first.
            if (name.equalsIgnoreCase(own) || name.equalsIgnoreCase(locale.getDisplayLanguage(locale))) {
                // The configuration is copied so the incoming context's own configuration is left
                // unchanged; callers must use the returned context.
                Configuration configuration = new Configuration(context.getResources().getConfiguration());
                configuration.setLocale(locale);
                return context.createConfigurationContext(configuration);
            }
        }
        return context;
    }
}
