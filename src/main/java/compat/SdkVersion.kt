/*
 * Answers whether the device runs Android S, or a pre-release build whose codename sorts at or
 * after S. Extension levels are also read when the object loads.
 */
package compat

import android.os.Build
import java.util.Locale

object SdkVersion {

    // Reads the extension levels on API 30 and later when the object is loaded.
    init {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            android.os.ext.SdkExtensions.getExtensionVersion(Build.VERSION_CODES.R)
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            android.os.ext.SdkExtensions.getExtensionVersion(Build.VERSION_CODES.S)
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            android.os.ext.SdkExtensions.getExtensionVersion(Build.VERSION_CODES.TIRAMISU)
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            android.os.ext.SdkExtensions.getExtensionVersion(1000000)
        }
    }

    /**
     * API 30 is required first. After that, the result is true on API 31 and later, or when the
     * codename is not REL and sorts at or after S. For example, SDK 30 with codename S gives true,
     * and SDK 30 with REL gives false.
     */
    @JvmStatic
    fun isAndroidSOrLater() =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.R &&
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S || "REL" != Build.VERSION.CODENAME && Build.VERSION.CODENAME.uppercase(
                    Locale.ROOT
                ) >= "S".uppercase(Locale.ROOT))

}
