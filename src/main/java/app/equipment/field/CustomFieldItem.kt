/*
 * Reads and edits one custom field of an equipment, either the equipment's own value (mode
 * INSTANCE) or its type's value (mode TYPE). Values are read from jsonObject under customFields or
 * type.customFields. The stored equipment or its EquipmentType is the fallback, read through
 * readFromEquipment. writeValue compares the new string with that stored value: a differing value
 * is written into jsonObject and an equal one removes the key, so jsonObject holds only changes.
 * Each writeValue call ends with callback.update().
 */
package app.equipment.field

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentActivity
import app.adapter.DialogHost
import app.badge.AnalyticsTracker
import app.compat.ErrorLogger
import app.dao.EquipmentTypeDao
import app.json.ApiDataHelper
import android.text.TextUtils
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import fr.cytelix.loka.model.CustomField
import fr.cytelix.loka.model.Equipment
import fr.cytelix.loka.model.EquipmentType

// reads and writes a custom field of the equipment (mode 0) or of its type (mode 1) in jsonObject
class CustomFieldItem(
    equipment: Equipment,
    fragmentManager: FragmentActivity,
    fragment: FragmentManager,
    callback: DialogHost,
    jsonObject: JsonObject,
    field: CustomField,
    val mode: Int): AttributeItem(equipment, fragmentManager, fragment, callback, jsonObject, field) {

    /**
     * Values of mode. INSTANCE targets the equipment's own custom fields; every other value takes
     * the type branches.
     */
    companion object {
        const val INSTANCE = 0
        const val TYPE = 1
    }

    /**
     * For attribute.key "color" this gives "customFields.color" in INSTANCE mode and
     * "type.customFields.color" otherwise.
     */
    fun customFieldKey(): String {
        return when (mode) {
            INSTANCE -> "customFields.${attribute.key}"
            else -> "type.customFields.${attribute.key}"
        }
    }

    /**
     * Both branches go through writeValue, which branches on mode itself. value must be a String
     * or null for the cast.
     */
    override fun saveValue(value: Any?) {
        when (mode) {
            INSTANCE -> writeValue(value as String?)
            else -> writeValue(value as String?)
        }
    }

    override fun readValue(): Any? {
        return when (mode) {
            INSTANCE -> readFromJson()
            else -> readFromJson()
        }
    }

    /**
     * The stored equipment's or type's value, as opposed to the edit held in jsonObject.
     */
    override fun defaultValue(): Any? {
        return when (mode) {
            INSTANCE -> readFromEquipment()
            else -> readFromEquipment()
        }
    }

    /**
     * key is set before load() so loading uses this field's path. editable is cleared afterwards,
     * so for TYPE it is the last value set during construction.
     */
    init {
        key = customFieldKey()
        load()
        if (mode == TYPE) {
            editable = false
        }
    }

    fun readFromJson(): String? {
        val log = AnalyticsTracker
        val field = attribute
        val json = jsonObject
        var str: String? = null

        when (mode) {
            INSTANCE ->
                try {
                    // A customFields member that is not an object throws here and is logged. A
                    // value that asString cannot read, such as an object, is dropped silently by
                    // the inner catch, leaving null.
                    val customFields = json.getAsJsonObject("customFields")
                    if (customFields != null) {
                        try {
                            val element = customFields.get(field.key)
                            if (element != null && element !is JsonNull) {
                                str = element.asString
                            }
                        }
                        catch (ex: Exception) {
                        }
                    }
                }
                catch (ex: Exception) {
                    ErrorLogger.logError(log, ex)
                }

            else -> {
                try {
                    val type = json.getAsJsonObject("type")
                    if (type != null) {
                        val cfs = ApiDataHelper.optObject(type, "customFields")
                        if (cfs != null) {
                            str = ApiDataHelper.optString(cfs, field.key)
                        }
                    }
                } catch (ex: Exception) {
                    ErrorLogger.logError(log, ex)
                }
            }

        }
        return str
    }

    fun readFromEquipment(): String? {
        val log = AnalyticsTracker
        val field = attribute
        val equip = equipment
        var str: String? = null

        when (mode) {
            INSTANCE ->
                if (equip != null) {
                    try {
                        var json = JsonObject()
                        val customFields = equip.customFields
                        if (customFields != null) {
                            // Equipment without customFields falls back to an empty object, so the
                            // lookup below gives null.
                            json = customFields.jsonElement.asJsonObject
                        }
                        try {
                            val element = json.get(field.key)
                            if (element != null && element !is JsonNull) {
                                str = element.asString
                            }
                        }
                        catch (ex: Exception) {
                        }
                    }
                    catch (ex: Exception) {
                        ErrorLogger.logError(log, ex)
                    }
                }

            else ->
                if (equip != null) {
                    try {
                        // No type id, or no EquipmentType stored for it, returns null without
                        // logging.
                        if (TextUtils.isEmpty(equip.equipmentType))
                            return str
                        val type = EquipmentTypeDao.findByRemoteId(equip.equipmentType!!) as EquipmentType? ?: return str

                        var json = JsonObject()
                        val customFields = type.customFields
                        if (customFields != null) {
                            json = customFields.jsonElement.asJsonObject
                        }
                        try {
                            val element = json.get(field.key)
                            if (element != null && element !is JsonNull) {
                                str = element.asString
                            }
                        }
                        catch (ex: Exception) {
                        }
                    }
                    catch (ex: Exception) {
                        ErrorLogger.logError(log, ex)
                    }
                }

        }
        return str
    }

    fun writeValue(str: String?) {
        val field = attribute
        val log = AnalyticsTracker
        val json = jsonObject
        var cfs: JsonObject?

        when (mode) {
            INSTANCE ->
                try {
                    // The first clause is covered by the second, so the value is written whenever
                    // it differs from readFromEquipment(). With stored "red", "blue" sets
                    // customFields.color to "blue" and "red" removes the key. For a text field, a
                    // null str over a stored value is written as JSON null by Gson.
                    if ((str != null && readFromEquipment() == null) || (readFromEquipment() != str)) {
                        cfs = json.getAsJsonObject("customFields") ?: JsonObject()

                        // The field type picks the JSON kind, case-insensitively. "boolean" stores
                        // parseBoolean(str), so anything but "true" in any case becomes false.
                        // "number" stores a double, and any other type stores the string.
                        when {
                            ("boolean".equals(field.type, true)) -> cfs.addProperty(field.key, java.lang.Boolean.parseBoolean(str))
                            ("number".equals(field.type, true)) -> try { cfs.addProperty(field.key, str!!.toDouble()) } catch (ex: Exception) {
                                AnalyticsTracker.logException(ex)
                            }
                            else -> cfs.addProperty(field.key, str)
                        }
                        json.add("customFields", cfs)
                    }
                    else {
                        // For an equal value, only an existing customFields object is touched,
                        // dropping the key; nothing is created.
                        cfs = json.getAsJsonObject("customFields")
                        if (cfs != null) {
                            cfs.remove(field.key)
                            json.add("customFields", cfs)
                        }
                    }
                }
                catch (ex: Exception) {
                    // Logs the input string and the field type along with the exception.
                    AnalyticsTracker.logMessage("equipmentMaskDetailitem-saveField: str = $str , type = ${field.type}")
                    AnalyticsTracker.logException(ex)
                    ex.printStackTrace()
                }

            else ->
                try {
                    if ((str != null && readFromEquipment() == null) || (readFromEquipment() != str)) {
                        // type and its customFields object are created when missing, so the value
                        // ends up at json.type.customFields.<key>.
                        val type = json.getAsJsonObject("type") ?: JsonObject()

                        // A customFields member that is absent, JSON null or not an object is
                        // replaced by a fresh object, which overwrites it in type below.
                        cfs = (try {
                            val element = type.get("customFields")
                            if (element == null || element is JsonNull) null else element.asJsonObject
                        } catch (ex: Exception) { null }) ?: JsonObject()

                        when {
                            ("boolean".equals(field.type, true)) -> cfs.addProperty(field.key, java.lang.Boolean.parseBoolean(str))
                            ("number".equals(field.type, true)) -> try { cfs.addProperty(field.key, str!!.toDouble()) } catch (ex: Exception) {
                                AnalyticsTracker.logException(ex)
                            }
                            else -> cfs.addProperty(field.key, str)
                        }
                        type.add("customFields", cfs)
                        json.add("type", type)
                    }
                    else {
                        val type = json.getAsJsonObject("type")
                        if (type != null) {
                            cfs = try {
                                val element = type.get("customFields")
                                if (element == null || element is JsonNull) null else element.asJsonObject
                            } catch (ex: Exception) { null }
                            if (cfs != null) {
                                cfs.remove(field.key)
                                type.add("customFields", cfs)
                            }
                        }
                    }
                }
                catch (ex: Exception) {
                    ErrorLogger.logError(log, ex)
                }

        }
        // Runs after every write or removal, including after a caught exception.
        callback.update()
    }
}
