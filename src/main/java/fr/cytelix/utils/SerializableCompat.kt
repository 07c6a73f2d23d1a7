package fr.cytelix.utils

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import android.os.Build
import java.io.Serializable
import java.text.NumberFormat
import java.util.Locale

/** The Serializable under key if it is a clazz, on every API level; null otherwise. */
fun <T : Serializable> Bundle.getSerializableCompat(key: String, clazz: Class<T>): T? =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        getSerializable(key, clazz)
    } else {
        @Suppress("DEPRECATION")
        getSerializable(key)?.takeIf { clazz.isInstance(it) }?.let { clazz.cast(it) }
    }

/** The Serializable extra under key if it is a clazz, on every API level; null otherwise. */
fun <T : Serializable> Intent.getSerializableExtraCompat(key: String, clazz: Class<T>): T? =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        getSerializableExtra(key, clazz)
    } else {
        @Suppress("DEPRECATION")
        getSerializableExtra(key)?.takeIf { clazz.isInstance(it) }?.let { clazz.cast(it) }
    }

/**
 * Shows a quantity in the user's locale without useless decimals (2.0 as "2", 2.5 as "2,5" in
 * French); null clears the field. The field is read back with t0_2.j, which accepts both
 * separators.
 */
fun TextView.setQuantityText(quantity: Double?) {
    text = quantity?.let {
        NumberFormat.getNumberInstance(Locale.getDefault()).apply {
            isGroupingUsed = false
            maximumFractionDigits = 3
        }.format(it)
    }
}
