/*
 * Holds one postal address and moves it between four forms: a row of the ADDRESS table, a Parcel,
 * API JSON and display text. For the table, init reads a cursor, save inserts or updates, and
 * delete removes by row id. rowId links the object to its row: it is null until save inserts it,
 * and later updates and deletes use it. updatedAt passes through the database and JSON but not
 * through the parcel. getSpannable and getShortAddress only read the fields, and they skip parts
 * that are null or empty.
 */
package fr.cytelix.solica.model

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.graphics.Typeface
import android.os.Parcel
import android.os.Parcelable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan
import android.util.Pair
import com.google.android.gms.internal.mlkit_common.o_2
import com.google.android.gms.internal.mlkit_vision_barcode.q0_2
import com.google.gson.JsonObject
import fr.cytelix.solica.R
import app.json.ApiDataHelper
import app.badge.SqlMigration
import java.util.Date

class Address : SqlMigration, Parcelable {
    /**
     * Local ADDRESS.ID. Null means the object has never been inserted, and save uses that to
     * choose between insert and update.
     */
    var rowId: Long? = null
    var remoteId: String? = null
    var label: String? = null
    var addressLine1: String? = null
    var addressLine2: String? = null
    var postalCode: String? = null
    var city: String? = null
    var stateProvince: String? = null
    var country: String? = null
    var floor: String? = null
    var apartment: String? = null
    var building: String? = null
    var intercom: String? = null
    var stairs: String? = null
    var door: String? = null
    var fullAddress: String? = null
    /**
     * Both come from the nested "loc" object in JSON and are stored in the LAT and LON columns.
     */
    var latitude: Double? = null
    var longitude: Double? = null
    /**
     * Not written to or read from the parcel, so an Address rebuilt from a Parcel always has
     * updatedAt null.
     */
    var updatedAt: Date? = null

    /**
     * normal constructor
     */
    constructor() {}

    /**
     * Overwrites every field, rowId included, from the cursor's current row. Columns are found by
     * name, so the column order of the query does not matter.
     */
    override fun init(cursor: Cursor) {
        rowId = o_2.r(cursor, cursor.getColumnIndex("ID"))
        remoteId = o_2.u(cursor, cursor.getColumnIndex("ADDRESS_ID"))
        label = o_2.u(cursor, cursor.getColumnIndex("LABEL"))
        addressLine1 = o_2.u(cursor, cursor.getColumnIndex("ADDRESS_LINE1"))
        addressLine2 = o_2.u(cursor, cursor.getColumnIndex("ADDRESS_LINE2"))
        postalCode = o_2.u(cursor, cursor.getColumnIndex("POSTAL_CODE"))
        city = o_2.u(cursor, cursor.getColumnIndex("CITY"))
        stateProvince = o_2.u(cursor, cursor.getColumnIndex("STATE_PROVINCE"))
        country = o_2.u(cursor, cursor.getColumnIndex("COUNTRY"))
        floor = o_2.u(cursor, cursor.getColumnIndex("FLOOR"))
        apartment = o_2.u(cursor, cursor.getColumnIndex("APARTMENT"))
        building = o_2.u(cursor, cursor.getColumnIndex("BUILDING"))
        intercom = o_2.u(cursor, cursor.getColumnIndex("INTERCOM"))
        stairs = o_2.u(cursor, cursor.getColumnIndex("STAIRS"))
        door = o_2.u(cursor, cursor.getColumnIndex("DOOR"))
        fullAddress = o_2.u(cursor, cursor.getColumnIndex("FULL_ADDRESS"))
        latitude = o_2.l(cursor, cursor.getColumnIndex("LAT"))
        longitude = o_2.l(cursor, cursor.getColumnIndex("LON"))
        updatedAt = o_2.k(cursor, cursor.getColumnIndex("UPDATED_AT"))
    }

    /**
     * Writes every column except ID. A null latitude or longitude is written as SQL NULL instead
     * of being left out, so clearing a coordinate also clears it in the stored row.
     */
    override fun save(db: SQLiteDatabase) {
        val values = ContentValues()
        o_2.E(values, "ADDRESS_ID", remoteId)
        o_2.E(values, "LABEL", label)
        o_2.E(values, "ADDRESS_LINE1", addressLine1)
        o_2.E(values, "ADDRESS_LINE2", addressLine2)
        o_2.E(values, "POSTAL_CODE", postalCode)
        o_2.E(values, "CITY", city)
        o_2.E(values, "STATE_PROVINCE", stateProvince)
        o_2.E(values, "COUNTRY", country)
        o_2.E(values, "FLOOR", floor)
        o_2.E(values, "APARTMENT", apartment)
        o_2.E(values, "BUILDING", building)
        o_2.E(values, "INTERCOM", intercom)
        o_2.E(values, "STAIRS", stairs)
        o_2.E(values, "DOOR", door)
        o_2.E(values, "FULL_ADDRESS", fullAddress)
        // Copied into a local so the null check can smart-cast; Kotlin cannot smart-cast a mutable
        // property.
        val latitude = this.latitude
        if (latitude == null) values.putNull("LAT") else values.put(
            "LAT",
            latitude
        )
        val longitude = this.longitude
        if (longitude == null) values.putNull("LON") else values.put(
            "LON",
            longitude
        )
        o_2.G(values, "UPDATED_AT", updatedAt)
        val rowId = this.rowId
        // On first save, rowId takes the value SQLiteDatabase.insert returns (the new row id, or
        // -1 on error). After that, the existing row with that ID is updated in place.
        if (rowId == null) {
            this.rowId = db.insert("ADDRESS", null, values)
        } else {
            db.update("ADDRESS", values, "ID = ?", Array(1) { rowId.toString() })
        }
    }

    /**
     * Matches only on the local row id; remoteId plays no part in the delete.
     */
    override fun delete(db: SQLiteDatabase) {
        db.delete("ADDRESS", "ID = ?", arrayOf(rowId.toString()))
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order must match the read order in the private Parcel constructor exactly.
     * writeValue is used for the nullable Long and Double values so that null survives the round
     * trip.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(rowId)
        parcel.writeString(remoteId)
        parcel.writeString(label)
        parcel.writeString(addressLine1)
        parcel.writeString(addressLine2)
        parcel.writeString(postalCode)
        parcel.writeString(city)
        parcel.writeString(stateProvince)
        parcel.writeString(country)
        parcel.writeString(floor)
        parcel.writeString(apartment)
        parcel.writeString(building)
        parcel.writeString(intercom)
        parcel.writeString(stairs)
        parcel.writeString(door)
        parcel.writeString(fullAddress)
        parcel.writeValue(latitude)
        parcel.writeValue(longitude)
    }

    /**
     * Reads the fields back in the same order writeToParcel wrote them; any change to one side
     * must be made in the other as well.
     */
    private constructor(`in`: Parcel) {
        rowId = `in`.readValue(
            Long::class.java.classLoader
        ) as Long?
        remoteId = `in`.readString()
        label = `in`.readString()
        addressLine1 = `in`.readString()
        addressLine2 = `in`.readString()
        postalCode = `in`.readString()
        city = `in`.readString()
        stateProvince = `in`.readString()
        country = `in`.readString()
        floor = `in`.readString()
        apartment = `in`.readString()
        building = `in`.readString()
        intercom = `in`.readString()
        stairs = `in`.readString()
        door = `in`.readString()
        fullAddress = `in`.readString()
        latitude = `in`.readValue(Double::class.java.classLoader) as Double?
        longitude = `in`.readValue(Double::class.java.classLoader) as Double?
    }

    /**
     * Leaves rowId untouched, so a local object refreshed from the server keeps its row. latitude
     * and longitude change only when a "loc" object is present; without one they keep their
     * previous values.
     */
    fun fromJson(addressJson: JsonObject) {
        remoteId = ApiDataHelper.optString(addressJson, "_id")
        label = ApiDataHelper.optString(addressJson, "label")
        addressLine1 = ApiDataHelper.optString(addressJson, "addressLine1")
        addressLine2 = ApiDataHelper.optString(addressJson, "addressLine2")
        postalCode = ApiDataHelper.optString(addressJson, "postalCode")
        city = ApiDataHelper.optString(addressJson, "city")
        stateProvince = ApiDataHelper.optString(addressJson, "stateProvince")
        country = ApiDataHelper.optString(addressJson, "country")
        floor = ApiDataHelper.optString(addressJson, "floor")
        apartment = ApiDataHelper.optString(addressJson, "apartment")
        building = ApiDataHelper.optString(addressJson, "building")
        intercom = ApiDataHelper.optString(addressJson, "intercom")
        stairs = ApiDataHelper.optString(addressJson, "stairs")
        door = ApiDataHelper.optString(addressJson, "door")
        fullAddress = ApiDataHelper.optString(addressJson, "fullAddress")
        updatedAt = q0_2.o(ApiDataHelper.optString(addressJson, "updatedAt"))
        val locJson = ApiDataHelper.optObject(addressJson, "loc")
        if (locJson != null) {
            latitude = ApiDataHelper.optDouble(locJson, "lat")
            longitude = ApiDataHelper.optDouble(locJson, "lon")
        }
    }

    fun getSpannable(context: Context): SpannableStringBuilder {
        // Makes new span objects on each call, because setSpan with a span that is already
        // attached moves it instead of adding a second one. The two secondary rows therefore need
        // separate instances.
        fun createSecondarySpans(): Array<Any> =
            arrayOf(StyleSpan(Typeface.ITALIC), AbsoluteSizeSpan(11, true))
        val spans: MutableList<Pair<String, Array<Any>?>> = ArrayList<Pair<String, Array<Any>?>>()

        addressLine1?.takeIf { it.isNotEmpty() }?.let { spans.add(Pair(it, null)) }
        addressLine2?.takeIf { it.isNotEmpty() }?.let { spans.add(Pair(it, null)) }

        // Despite its name, this list is a scratch list that is reused for three groups in turn
        // and cleared between them.
        val city: MutableList<String> = ArrayList<String>()
        postalCode?.takeIf { it.isNotEmpty() }?.let { city.add(it) }
        this.city?.takeIf { it.isNotEmpty() }?.let { city.add(it) }
        // Postal code and city are joined with a space into a single bold line, such as "75001
        // Paris", or just one of them when the other is empty.
        if (city.size > 0) spans.add(
            Pair(city.joinToString(" "), arrayOf<Any>(StyleSpan(Typeface.BOLD)))
        )

        city.clear()
        building?.takeIf { it.isNotEmpty() }?.let {
            city.add(context.getString(R.string.buildingShort, it))
        }
        floor?.takeIf { it.isNotEmpty() }?.let {
            city.add(context.getString(R.string.floorShort, it))
        }
        apartment?.takeIf { it.isNotEmpty() }?.let {
            city.add(context.getString(R.string.apartmentShort, it))
        }

        if (city.size > 0) spans.add(
            Pair(city.joinToString(" - "), createSecondarySpans())
        )

        city.clear()
        intercom?.takeIf { it.isNotEmpty() }?.let {
            city.add(context.getString(R.string.intercomShort, it))
        }
        stairs?.takeIf { it.isNotEmpty() }?.let {
            city.add(context.getString(R.string.stairsShort, it))
        }
        door?.takeIf { it.isNotEmpty() }?.let {
            city.add(context.getString(R.string.doorShort, it))
        }

        if (city.size > 0) spans.add(
            Pair(city.joinToString(" - "), createSecondarySpans())
        )

        // Put a line break between the rows
        val lineBreak = Pair<String, Array<Any>?>("\n", null)
        val rows = ArrayList<Pair<String, Array<Any>?>>()
        // Puts a break only between rows, so there is no trailing newline. The shared lineBreak
        // pair has no spans, so reusing it is harmless.
        spans.forEachIndexed { index, span ->
            rows.add(span)
            if (index < spans.size - 1) rows.add(lineBreak)
        }

        val builder = SpannableStringBuilder()
        // start tracks where the current row begins in the builder, so each row's spans cover
        // exactly its own text. EXCLUSIVE_EXCLUSIVE keeps text inserted later at either edge from
        // taking on the style.
        var start = 0
        for (row in rows) {
            builder.append(row.first)
            row.second?.forEach { span ->
                builder.setSpan(span, start, start + row.first.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            start += row.first.length
        }
        return builder
    }

    fun getShortAddress(): String? {
        val address = ArrayList<String>()
        if (addressLine1 != null) {
            if (addressLine1!!.isNotEmpty()) address.add(addressLine1!!)
        }

        val city: MutableList<String> = ArrayList<String>()
        postalCode?.takeIf { it.isNotEmpty() }?.let { city.add(it) }
        this.city?.takeIf { it.isNotEmpty() }?.let { city.add(it) }

        if (city.size > 0) address.add(city.joinToString(" "))

        if (address.isEmpty()) return null

        return address.joinToString(",")
    }

    companion object {
        /**
         * Parcelling part
         */
        @JvmField
        val CREATOR: Parcelable.Creator<Address> =
            object : Parcelable.Creator<Address> {
                override fun createFromParcel(`in`: Parcel): Address {
                    return Address(`in`)
                }

                // Returns a nullable array because the framework fills it in later.
                override fun newArray(size: Int): Array<Address?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
