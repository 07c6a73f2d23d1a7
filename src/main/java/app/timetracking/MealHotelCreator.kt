/*
 * Rebuilds a MealHotel from a Parcel by reading the type id and then the custom-field JSON text.
 * Text that does not parse into a JSON object leaves the custom fields null instead of failing.
 */
package app.timetracking

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.JsonParser
import com.google.gson.JsonObject

class MealHotelCreator : Parcelable.Creator<MealHotel> {
    override fun createFromParcel(p: Parcel): MealHotel {
        val type = p.readString()
        val s = p.readString()
        var custom: JsonObject? = null
        if (s != null) {
            try {
                custom = JsonParser.parseString(s).asJsonObject
            } catch (ignored: Exception) { }
        }
        return MealHotel(custom, type)
    }
    override fun newArray(size: Int): Array<MealHotel?> = arrayOfNulls(size)
}
