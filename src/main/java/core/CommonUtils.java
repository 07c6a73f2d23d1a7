/*
 * Static helper that reads the app's package version code and returns it as a decimal string.
 */
package core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import logging.CardHolder;

/**
 * A utility class to collect various, common utility methods.
 */
public abstract class CommonUtils {
    public static final CardHolder LOGGER = new CardHolder("CommonUtils", 0);

    public static String getAppVersion(Context context) {
        String str;
        try {
            str = String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package yields an empty string instead of an exception; the error is
            // logged at level 6 only when the logger's tag is loggable, with its prefix prepended
            // when set.
            CardHolder cardHolder = LOGGER;
            String concat = "Exception thrown when trying to get app version ".concat(e.toString());
            if (Log.isLoggable((String) cardHolder.tag, 6)) {
                String str2 = (String) cardHolder.prefix;
                Log.e("CommonUtils", str2 != null ? str2.concat(concat) : concat);
            }
            str = "";
        }
        return str;
    }
}
