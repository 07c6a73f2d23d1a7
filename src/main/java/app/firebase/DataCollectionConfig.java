/*
 * Decides once, when the object is built, whether data collection is on, and exposes the answer as
 * an immutable public flag. A value stored in device-protected shared preferences wins. When no
 * value is stored, the manifest meta-data entry of the same name is used. If neither source has
 * the key, the flag stays true.
 */
package app.firebase;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.BaseBundle;

import androidx.core.content.ContextCompat;

public final class DataCollectionConfig {
    /**
     * One key serves both as the preference name and as the manifest meta-data name.
     */
    private static final String FIREBASE_DATA_COLLECTION_DEFAULT_ENABLED = "firebase_data_collection_default_enabled";
    public final boolean dataCollectionEnabled;

    public DataCollectionConfig(Context context, String persistenceKey) {
        // Device-protected storage can be read during Direct Boot, before the user first unlocks
        // the device.
        Context storageContext = ContextCompat.createDeviceProtectedStorageContext(context);
        // Each persistenceKey gets its own preferences file under the fixed prefix; mode 0 is
        // MODE_PRIVATE.
        SharedPreferences preferences = storageContext.getSharedPreferences("com.google.firebase.common.prefs:" + persistenceKey, 0);
        boolean contains = preferences.contains(FIREBASE_DATA_COLLECTION_DEFAULT_ENABLED);
        boolean enabled = true;
        if (contains) {
            // The default passed here is never used, since the key was just found to exist.
            enabled = preferences.getBoolean(FIREBASE_DATA_COLLECTION_DEFAULT_ENABLED, true);
        } else {
            // Fall back to the manifest meta-data when no stored preference exists
            try {
                PackageManager packageManager = storageContext.getPackageManager();
                if (packageManager != null) {
                    // Without GET_META_DATA, applicationInfo.metaData is not filled in and the
                    // manifest value would never be seen.
                    ApplicationInfo applicationInfo = packageManager.getApplicationInfo(storageContext.getPackageName(), PackageManager.GET_META_DATA);
                    if (applicationInfo != null) {
                        BaseBundle metaData = applicationInfo.metaData;
                        if (metaData != null && metaData.containsKey(FIREBASE_DATA_COLLECTION_DEFAULT_ENABLED)) {
                            // Bundle.getBoolean gives false if the entry holds a non-boolean
                            // value.
                            enabled = applicationInfo.metaData.getBoolean(FIREBASE_DATA_COLLECTION_DEFAULT_ENABLED);
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        // Later changes to the stored preference are not seen by an existing instance.
        this.dataCollectionEnabled = enabled;
    }
}
