/*
 * Models an entity record that moves between an SQLite ENTITY table, Android parcels and a JSON
 * payload. init fills the string fields and updatedAt from a cursor by column name. save writes
 * the same columns back, inserting when databaseId is null and otherwise updating the row with
 * that id. address, type and flag are neither read by init nor written by save: they travel only
 * through the parcel, and address and type also through toJson. The nested EntityType enum
 * supplies each kind's JSON tag, colour, icon, numeric code and display label.
 */
package fr.cytelix.solica.model

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.os.Parcel
import android.os.Parcelable
import app.badge.SqlMigration
import compat.ThemeColors
import com.mikepenz.iconics.typeface.IIcon
import com.google.android.gms.internal.mlkit_common.o_2
import com.google.android.gms.internal.mlkit_vision_barcode.q0_2
import com.google.android.material.datepicker.v_2
import com.google.gson.JsonObject
import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial
import fr.cytelix.solica.R
import fr.cytelix.solica.utils.getThemeColor
import java.util.Date

class Entity constructor() : SqlMigration, Parcelable {
    /**
     * Row id in ENTITY. Null means the entity has not been inserted yet, which is how save chooses
     * between insert and update.
     */
    var databaseId: Long? = null
    var entityId: String? = null
    var parent: String? = null
    var children: String? = null
    var defaultAddress: String? = null
    var contacts: String? = null
    var emails: String? = null
    var phones: String? = null
    var keyword: String? = null
    var tags: String? = null
    var number: String? = null
    var siret: String? = null
    var vatIntracom: String? = null
    var apecCode: String? = null
    var customFields: String? = null
    var share: String? = null
    var label: String? = null
    var updatedAt: Date? = null
    var address: Address? = null
    var type: EntityType? = null
    var flag = false

    /**
     * Ignores its argument and delegates to the no-argument constructor, so the result is the same
     * empty entity.
     */
    constructor(@Suppress("UNUSED_PARAMETER") marker: Int) : this()

    /**
     * Builds the outgoing JSON from entityId, label, type and address only; the other string
     * fields are never included. A null value is left out rather than written as JSON null.
     */
    fun toJson(): JsonObject {
        val result = JsonObject()
        entityId?.let {
            result.addProperty("_id", it)
        }
        label?.let {
            result.addProperty("label", it)
        }
        // For example, a CONTACT_PROFESSIONAL type adds both "__t": "Contact" and "type":
        // "professional" at the top level of the result.
        type?.let {
            it.writeTypeTo(result)
        }
        address?.let {
            val addressJson = JsonObject()
            // The address's remoteId goes under "_id" inside the nested address object, kept apart
            // from the entity's own top-level "_id".
            it.remoteId?.let {
                addressJson.addProperty("_id", it)
            }
            it.label?.let {
                addressJson.addProperty("label", it)
            }
            it.addressLine1?.let {
                addressJson.addProperty("addressLine1", it)
            }
            it.addressLine2?.let {
                addressJson.addProperty("addressLine2", it)
            }
            it.postalCode?.let {
                addressJson.addProperty("postalCode", it)
            }
            it.city?.let {
                addressJson.addProperty("city", it)
            }
            it.stateProvince?.let {
                addressJson.addProperty("stateProvince", it)
            }
            it.country?.let {
                addressJson.addProperty("country", it)
            }
            it.floor?.let {
                addressJson.addProperty("floor", it)
            }
            it.apartment?.let {
                addressJson.addProperty("apartment", it)
            }
            it.building?.let {
                addressJson.addProperty("building", it)
            }
            it.intercom?.let {
                addressJson.addProperty("intercom", it)
            }
            it.stairs?.let {
                addressJson.addProperty("stairs", it)
            }
            it.door?.let {
                addressJson.addProperty("door", it)
            }
            it.fullAddress?.let {
                addressJson.addProperty("fullAddress", it)
            }
            it.updatedAt?.let {
                addressJson.addProperty("updatedAt", q0_2.c(it))
            }
            // A "loc" object is written only when both latitude and longitude are non-null; if
            // either is missing, neither coordinate is sent.
            it.latitude?.let { lat ->
                it.longitude?.let { lng ->
                    val loc = JsonObject()
                    loc.addProperty("lat", lat.toDouble())
                    loc.addProperty("lon", lng.toDouble())
                    addressJson.add("loc", loc)
                }
            }
            // The address object is added even when every address field is null, which gives
            // "address": {}.
            result.add("address", addressJson)
        }
        return result
    }

    /**
     * Removes the row whose ID equals databaseId, passed as a bound string argument rather than
     * spliced into the clause.
     */
    override fun delete(db: SQLiteDatabase) {
        db.delete("ENTITY", "ID = ?", arrayOf<String>(databaseId.toString()))
    }

    /**
     * Returning 0 declares that the parcel holds no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Each column is found by name with getColumnIndex, so the order of columns in the query does
     * not matter. address, type and flag keep whatever values they already had.
     */
    override fun init(cursor: Cursor) {
        databaseId = o_2.r(cursor, cursor.getColumnIndex("ID"))
        entityId = o_2.u(cursor, cursor.getColumnIndex("ENTITY_ID"))
        parent = o_2.u(cursor, cursor.getColumnIndex("PARENT"))
        children = o_2.u(cursor, cursor.getColumnIndex("CHILDREN"))
        defaultAddress = o_2.u(cursor, cursor.getColumnIndex("DEFAULT_ADDRESS"))
        contacts = o_2.u(cursor, cursor.getColumnIndex("CONTACTS"))
        emails = o_2.u(cursor, cursor.getColumnIndex("EMAILS"))
        phones = o_2.u(cursor, cursor.getColumnIndex("PHONES"))
        keyword = o_2.u(cursor, cursor.getColumnIndex("KEYWORD"))
        tags = o_2.u(cursor, cursor.getColumnIndex("TAGS"))
        number = o_2.u(cursor, cursor.getColumnIndex("NUMBER"))
        siret = o_2.u(cursor, cursor.getColumnIndex("SIRET"))
        vatIntracom = o_2.u(cursor, cursor.getColumnIndex("VAT_INTRACOM"))
        apecCode = o_2.u(cursor, cursor.getColumnIndex("APEC_CODE"))
        customFields = o_2.u(cursor, cursor.getColumnIndex("CUSTOM_FIELDS"))
        share = o_2.u(cursor, cursor.getColumnIndex("SHARE"))
        label = o_2.u(cursor, cursor.getColumnIndex("LABEL"))
        updatedAt = o_2.k(cursor, cursor.getColumnIndex("UPDATED_AT"))
    }

    override fun save(db: SQLiteDatabase) {
        // ID is never put into the values: on insert the table assigns it, and on update it stays
        // unchanged.
        val cv = ContentValues()
        o_2.E(cv, "ENTITY_ID", entityId)
        o_2.E(cv, "PARENT", parent)
        o_2.E(cv, "CHILDREN", children)
        o_2.E(cv, "DEFAULT_ADDRESS", defaultAddress)
        o_2.E(cv, "CONTACTS", contacts)
        o_2.E(cv, "EMAILS", emails)
        o_2.E(cv, "PHONES", phones)
        o_2.E(cv, "KEYWORD", keyword)
        o_2.E(cv, "TAGS", tags)
        o_2.E(cv, "NUMBER", number)
        o_2.E(cv, "SIRET", siret)
        o_2.E(cv, "VAT_INTRACOM", vatIntracom)
        o_2.E(cv, "APEC_CODE", apecCode)
        o_2.E(cv, "CUSTOM_FIELDS", customFields)
        o_2.E(cv, "SHARE", share)
        o_2.E(cv, "LABEL", label)
        o_2.G(cv, "UPDATED_AT", updatedAt)
        // The row id returned by insert is kept in databaseId, so a second save on the same object
        // updates that row instead of inserting another.
        if (databaseId == null) {
            databaseId = java.lang.Long.valueOf(db.insert("ENTITY", null, cv))
        } else {
            db.update("ENTITY", cv, "ID = ?", arrayOf<String>(databaseId.toString()))
        }
    }

    /**
     * Writes the fields in a fixed sequence; whatever reads this parcel must consume them in
     * exactly this order and with the same types.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A marker byte comes before the id: 1 followed by the long when databaseId is set, only 0
        // when it is null. A parcel cannot hold null for a primitive long.
        databaseId?.let {
            parcel.writeByte(1)
            parcel.writeLong(it)
        } ?: run {
            parcel.writeByte(0)
        }
        parcel.writeString(entityId)
        parcel.writeString(parent)
        parcel.writeString(children)
        parcel.writeString(defaultAddress)
        parcel.writeString(contacts)
        parcel.writeString(emails)
        parcel.writeString(phones)
        parcel.writeString(keyword)
        parcel.writeString(tags)
        parcel.writeString(number)
        parcel.writeString(siret)
        parcel.writeString(vatIntracom)
        parcel.writeString(apecCode)
        parcel.writeString(customFields)
        parcel.writeString(share)
        parcel.writeString(label)
        parcel.writeSerializable(updatedAt)
        // address goes in as a nested Parcelable, while type is written as a Serializable, which
        // every Kotlin enum already is.
        parcel.writeParcelable(address, flags)
        parcel.writeSerializable(type)
        // The boolean is stored as a byte, 1 for true and 0 for false.
        parcel.writeByte(if (flag) 1 else 0)
    }

    /**
     * Kinds of entity. The when expressions in getTypeColor, icon, code and getDisplayName must
     * stay exhaustive, so a new value needs a branch in each of them.
     */
    enum class EntityType {
        AGENCY, AREA, CONTACT_PROFESSIONAL, CONTACT_INDIVIDUAL, HOUSING, ORGANIZATION;

        /**
         * Both contact kinds share the "__t" value "Contact" and differ only by the extra "type"
         * property; every other kind writes just "__t".
         */
        fun writeTypeTo(json: JsonObject) {
            when (this) {
                ORGANIZATION -> json.addProperty("__t", "Organization")
                AGENCY -> json.addProperty("__t", "Agency")
                CONTACT_PROFESSIONAL -> {
                    json.addProperty("__t", "Contact")
                    json.addProperty("type", "professional")
                }
                CONTACT_INDIVIDUAL -> {
                    json.addProperty("__t", "Contact")
                    json.addProperty("type", "individual")
                }
                HOUSING ->  json.addProperty("__t", "Housing")
                AREA -> json.addProperty("__t", "Area")
            }
        }

        /**
         * Picks one colour resource per kind and passes it with the context to
         * ThemeColors.getColor.
         */
        fun getTypeColor(context: Context): Int {
            return ThemeColors.getColor(context, when (this) {
                    ORGANIZATION -> R.color.entity_type_organization
                    AGENCY -> R.color.entity_type_agency
                    CONTACT_PROFESSIONAL -> R.color.entity_type_contact_professional
                    CONTACT_INDIVIDUAL -> R.color.entity_type_contact_individual
                    HOUSING -> R.color.entity_type_housing
                    AREA -> R.color.entity_type_area
                }
            )
        }
        /**
         * The background of an entity card of this type: the theme's card background (an entity
         * without a type gets the errored colour instead).
         */
        fun getLabelResId(context: Context): Int = context.getThemeColor(R.attr.card_background)

        /**
         * Both contact kinds map to the same account icon, so the icon alone cannot tell
         * professional from individual.
         */
        val icon: IIcon
            get() = when (this) {
                ORGANIZATION -> CommunityMaterial.Icon2.cmd_factory
                AGENCY -> CommunityMaterial.Icon.cmd_bank
                CONTACT_PROFESSIONAL -> CommunityMaterial.Icon.cmd_account
                CONTACT_INDIVIDUAL -> CommunityMaterial.Icon.cmd_account
                AREA -> CommunityMaterial.Icon3.cmd_map_marker_radius
                HOUSING -> CommunityMaterial.Icon.cmd_city
            }
        /**
         * Codes do not follow declaration order. AGENCY is declared first (ordinal 0) but has code
         * 2, and AREA is declared second (ordinal 1) but has code 5.
         */
        val code: Int
            get() = when (this) {
                ORGANIZATION -> 1
                AGENCY -> 2
                CONTACT_PROFESSIONAL -> 3
                CONTACT_INDIVIDUAL -> 4
                AREA -> 5
                HOUSING -> 6
            }

        /**
         * Maps each kind to its own label string resource and resolves it through
         * context.getString.
         */
        fun getDisplayName(context: Context): String {
            return context.getString(
                when (this) {
                    ORGANIZATION -> R.string.entity_type_label_organization
                    AGENCY -> R.string.entity_type_label_agency
                    CONTACT_PROFESSIONAL -> R.string.entity_type_label_professional
                    CONTACT_INDIVIDUAL -> R.string.entity_type_label_individual
                    AREA -> R.string.entity_type_label_area
                    HOUSING -> R.string.entity_type_label_housing
                }
            )
        }

        companion object {
            /**
             * Returns the single colour R.color.entity_type for all kinds, unlike getTypeColor,
             * which varies per kind.
             */
            @JvmStatic
            fun getColor(context: Context): Int {
                return ThemeColors.getColor(context, R.color.entity_type)
            }
        }
    }

    companion object {
        @Suppress("UNCHECKED_CAST")
        @JvmField
        val CREATOR: Parcelable.Creator<Entity> = v_2(6) as Parcelable.Creator<Entity>
    }
}
