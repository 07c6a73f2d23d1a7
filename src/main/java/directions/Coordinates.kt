package directions

import app.directions.Address2
import com.google.android.gms.maps.model.LatLng

/**
 * A place given by its position: the directions request names it "lat,lng".
 */
class Coordinates(val latLng: LatLng) : Address2() {

    override fun encodedAddress(): String = "${latLng.latitude},${latLng.longitude}"
}
