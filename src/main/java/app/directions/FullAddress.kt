package app.directions

import java.net.URLEncoder

/**
 * [fullAddress]: the full address. This is just a wrapper around a string.
 */
open class FullAddress(fullAddress: String) : Address2() {
    private val fullAddress: String = fullAddress

    final override fun encodedAddress(): String {
        // Form-encodes the text as UTF-8, so spaces become plus signs.
        return URLEncoder.encode(fullAddress, "UTF-8")
    }
}
