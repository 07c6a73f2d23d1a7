package app.directions

import com.google.android.gms.maps.model.LatLng
import directions.Coordinates
import fr.cytelix.solica.model.Address

/**
 * The full address.
 */
abstract class Address2 {
    /**
     * @return the full encoded address */
    abstract fun encodedAddress(): String

    /**
     * Two addresses are equal when their encoded forms match, whatever the subclass.
     */
    final override fun equals(obj: Any?): Boolean {
        if (obj !is Address2) return false
        return encodedAddress() == obj.encodedAddress()
    }

    final override fun hashCode(): Int {
        return encodedAddress().hashCode()
    }

    companion object {
        /**
         * The place of a stored address: its position when it has one, otherwise its text (the
         * full address, else its short form).
         */
        operator fun invoke(address: Address): Address2 {
            val latitude = address.latitude
            val longitude = address.longitude
            if (latitude != null && longitude != null) {
                return Coordinates(LatLng(latitude, longitude))
            }
            return FullAddress(address.fullAddress ?: address.getShortAddress() ?: "")
        }
    }
}
