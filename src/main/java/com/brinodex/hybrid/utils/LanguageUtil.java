/*
 * Switches the app's resource locale to simplified Chinese or English by changing the activity's
 * resource configuration; strings loaded afterwards follow the new locale.
 */
package com.brinodex.hybrid.utils;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.util.Locale;

public class LanguageUtil {
    public static final int Chinese = 0; //中文
    public static final int English = 1; //英文

    /**
     * TODO 修改系统当前语言方法
     *
     * @param activity
     * @param language
     */
    public static void changeLanguage(Activity activity, int language) {
        Resources resources = activity.getResources();
        Configuration conf = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        // 应用用户选择语言
        if (language == Chinese) {
            conf.locale = Locale.SIMPLIFIED_CHINESE;
        } else if (language == English) {
            conf.locale = Locale.ENGLISH;
        }
        // Any other language code leaves the locale as it was, but the configuration is still
        // reapplied.
        resources.updateConfiguration(conf, dm);
    }
}
