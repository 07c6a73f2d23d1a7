/*
 * Holds a meal or hotel entry as a type id plus free-form JSON custom fields. It passes across
 * Android components as a Parcelable: writeToParcel writes the type id and then the JSON text, and
 * MealHotelCreator reads them back in that same order. Equality and hashing use both fields
 * together.
 */
package app.timetracking

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.JsonObject

class MealHotel(val customFields: JsonObject?, val typeId: String?) : Parcelable {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MealHotel) return false
        if (typeId != other.typeId) return false
        // Gson's JsonObject compares by content, so two entries built from equal JSON are equal.
        if (customFields != other.customFields) return false
        return true
    }

    override fun hashCode(): Int {
        var result = typeId?.hashCode() ?: 0
        result = 31 * result + (customFields?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "MealHotel(typeId=$typeId, customFields=$customFields)"
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(p: Parcel, flags: Int) {
        // The order matters: createFromParcel reads typeId first and the custom fields second.
        p.writeString(typeId)
        // Written as a plain string so that createFromParcel can read it back with readString()
        p.writeString(customFields?.toString())
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MealHotel> = MealHotelCreator()
    }
}
