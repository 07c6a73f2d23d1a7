package com.google.android.gms.internal.mlkit_vision_barcode

import account.Company
import android.content.Context
import android.util.Base64
import fr.cytelix.basemodule.filter.FilterKey
import fr.cytelix.basemodule.filter.FilterValue
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.util.Objects

/**
 * The saved list filters of a company: per filter key, an array of FilterValue kept in the
 * private preferences file "filters.<email>.<companyId>" (serialized, Base64) under the key's name.
 */
object C0_2 {

    private fun preferences(context: Context, company: Company) =
        context.getSharedPreferences("filters.${company.email}.${company.companyId}", Context.MODE_PRIVATE)

    /** The saved values of the key; empty when none or unreadable. */
    @JvmStatic
    fun a(context: Context, company: Company, key: FilterKey): Array<FilterValue> {
        val text = preferences(context, company).getString(key.name, null) ?: return emptyArray()
        return try {
            ObjectInputStream(ByteArrayInputStream(Base64.decode(text, Base64.DEFAULT))).use { input ->
                @Suppress("UNCHECKED_CAST")
                (input.readObject() as Array<Any?>).filterIsInstance<FilterValue>().toTypedArray()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            emptyArray()
        }
    }

    /** Saves the values of the key (replacing the saved ones). */
    @JvmStatic
    fun d(context: Context, company: Company, key: FilterKey, values: Array<FilterValue>) {
        val bytes = ByteArrayOutputStream()
        ObjectOutputStream(bytes).use { it.writeObject(values) }
        preferences(context, company).edit()
            .putString(key.name, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP))
            .apply()
    }

    /**
     * The index of a value equal to the given one (same class, same value type, same value
     * content), or null.
     */
    @JvmStatic
    fun b(value: FilterValue, values: Array<FilterValue>): Int? {
        val index = values.indexOfFirst {
            it.javaClass == value.javaClass &&
                it.filterClass == value.filterClass &&
                Objects.deepEquals(it.value, value.value)
        }
        return if (index < 0) null else index
    }

    /** Removes the value from the saved ones; the new saved values, or null when it was not there. */
    @JvmStatic
    fun c(context: Context, company: Company, key: FilterKey, value: FilterValue): Array<FilterValue>? {
        val values = a(context, company, key)
        val index = b(value, values) ?: return null
        val remaining = values.toMutableList().apply { removeAt(index) }.toTypedArray()
        d(context, company, key, remaining)
        return remaining
    }
}
