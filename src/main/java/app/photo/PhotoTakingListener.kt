/*
 * Parcelable carrier of a custom type id and step index that also saves a photo's bytes under
 * those two values.
 */
package app.photo

import android.content.Context
import android.os.Parcel
import com.google.android.gms.internal.mlkit_vision_barcode.a4_2
import app.compat.ErrorLogger
import app.json.ApiDataHelper
import com.google.gson.JsonObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class PhotoTakingListener: ParcelableState {
    /**
     * Timestamp pattern for file names, pinned to UTC in init and to Locale.UK so the output does
     * not depend on the device locale.
     */
    val dateFormat =
        SimpleDateFormat(
            "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
            Locale.UK
        )

    init {
        dateFormat.timeZone = TimeZone.getTimeZone("UTC")
    }

    val customTypeId: String
    val stepIndex: Int
    /**
     * Reads fields in the order writeToParcel writes them; a null string becomes empty.
     */
    constructor(parcel: Parcel) {
        customTypeId = parcel.readString() ?: ""
        stepIndex = parcel.readInt()
    }

    constructor(customTypeId: String, stepIndex: Int) {
        this.customTypeId = customTypeId
        this.stepIndex = stepIndex
    }
    @Throws(Exception::class)
    fun uploadPhoto(
        context: Context,
        bytes: ByteArray,
        photoUri: String?,
        geoLocation: JsonObject?,
    ) {
        // lat and lon stay null when no location is given.
        val lat = geoLocation?.let {
            ApiDataHelper.optFloat(it, "lat")
        }
        val lon = geoLocation?.let {
            ApiDataHelper.optFloat(it, "lon")
        }
        // The file name is the current UTC timestamp, a dot and a4_2.e(photoUri).
        ApiDataHelper.savePhoto(
            context, customTypeId, stepIndex, bytes,
            ErrorLogger.concat(dateFormat.format(Date()), ".", a4_2.e(photoUri)),
            photoUri, false, lat, lon
        )
    }
    override fun describeContents() = 0
    override fun writeToParcel(parcel: Parcel, flags: Int){
        parcel.writeString(customTypeId)
        parcel.writeInt(stepIndex)
    }
    companion object {
        @JvmField
        val CREATOR = ParcelCreator()
    }
}
