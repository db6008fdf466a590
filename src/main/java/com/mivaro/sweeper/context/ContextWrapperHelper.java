package com.mivaro.sweeper.context;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.mivaro.sweeper.util.AppPrefs;

import java.util.Locale;

/**
 * Applies the language chosen in the app (AppPrefs.getSelectedLanguage: 0 Chinese, 1 English) to
 * a screen's context, and to the application's resources, which the app's helpers read their
 * texts from (App.getAppContext()).
 */
public class ContextWrapperHelper {

    public static Context wrap(Context context) {
        Locale locale = AppPrefs.getSelectedLanguage() == 1 ? Locale.ENGLISH : Locale.SIMPLIFIED_CHINESE;
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        Resources appResources = context.getApplicationContext().getResources();
        appResources.updateConfiguration(configuration, appResources.getDisplayMetrics());
        return context.createConfigurationContext(configuration);
    }
}
