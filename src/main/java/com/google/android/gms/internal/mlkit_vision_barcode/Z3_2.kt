package com.google.android.gms.internal.mlkit_vision_barcode

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import app.badge.SqlMigration
import fr.cytelix.basemodule.utils.BaseTools
import fr.cytelix.solica.model.MediaSource
import fr.cytelix.solica.utils.jobs.JobApplication
import geometry.Mat
import geometry.Utils

/**
 * Local storage helpers: saving and deleting records in the app's database, and reading and
 * writing the app's preferences (the default SharedPreferences, keyed by Pref.getPreferenceKey).
 * DatabaseQueries extends it. The preference helpers accept a fragment's nullable context (null throws).
 */
open class Z3_2 {

    companion object {

        /** The bitmap as an RGBA image Mat. */
        @JvmStatic
        fun n(bitmap: Bitmap): Mat {
            val mat = Mat()
            Utils.bitmapToMat(bitmap, mat)
            return mat
        }

        /** Inserts or updates the record in the app's database. */
        @JvmStatic
        fun m(record: SqlMigration) {
            record.save(JobApplication.instance!!.database!!.writableDatabase)
        }

        /** Deletes the record from the app's database. */
        @JvmStatic
        fun c(record: SqlMigration) {
            record.delete(JobApplication.instance!!.database!!.writableDatabase)
        }

        /** Deletes the record's local file, then the record. */
        @JvmStatic
        fun d(context: Context, record: SqlMigration) {
            if (record is MediaSource) {
                try {
                    val file = record.getFile(context)
                    if (file != null && file.exists()) {
                        file.delete()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            c(record)
        }

        /** The values as an array, e.g. for SQL selection arguments. */
        @JvmStatic
        fun h(values: Collection<String?>): Array<String?> = values.toTypedArray()

        /** The app's default SharedPreferences. */
        @JvmStatic
        fun f(context: Context?): SharedPreferences =
            context!!.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)

        /** Boolean preference, false when absent. */
        @JvmStatic
        fun e(context: Context?, pref: BaseTools.Pref): Boolean {
            return f(context).getBoolean(pref.getPreferenceKey(context!!), false)
        }

        /** String preference, null when absent. */
        @JvmStatic
        fun g(context: Context?, pref: BaseTools.Pref): String? {
            return f(context).getString(pref.getPreferenceKey(context!!), null)
        }

        /** Stores a string preference; null removes it. */
        @JvmStatic
        fun j(context: Context?, pref: BaseTools.Pref, value: String?) {
            val key = pref.getPreferenceKey(context!!)
            val editor = f(context).edit()
            if (value == null) editor.remove(key) else editor.putString(key, value)
            editor.apply()
        }

        /** Stores a boolean preference. */
        @JvmStatic
        fun k(context: Context?, pref: BaseTools.Pref, value: Boolean) {
            f(context).edit().putBoolean(pref.getPreferenceKey(context!!), value).apply()
        }

        /** Whether the active network is validated as reaching the internet. */
        @JvmStatic
        fun b(context: Context): Boolean {
            val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
                ?: return false
            val network = manager.activeNetwork ?: return false
            val capabilities = manager.getNetworkCapabilities(network) ?: return false
            return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
                capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        }
    }
}
