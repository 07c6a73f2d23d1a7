package com.google.android.gms.internal.mlkit_vision_barcode

import java.util.Calendar
import java.util.TimeZone

/**
 * A date picked in a MaterialDatePicker (midnight UTC of the chosen day, in milliseconds) as a
 * calendar in the device's zone at midnight of the same day; e.g. 2024-03-01T00:00Z gives
 * 1 March 2024 00:00 local time whatever the zone.
 */
fun changeTimeZoneDateToReference(utcMillis: Long): Calendar {
    val utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
    utc.timeInMillis = utcMillis
    return Calendar.getInstance().apply {
        clear()
        set(utc.get(Calendar.YEAR), utc.get(Calendar.MONTH), utc.get(Calendar.DAY_OF_MONTH), 0, 0, 0)
    }
}
