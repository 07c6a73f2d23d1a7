package app.json

import android.net.Uri
import android.text.TextUtils

/**
 * Reads what a scanned QR code holds. The codes the app prints are links made of the QR code
 * service's base URL and the code's short link (the QRCODE table's BASE_URL and SHORT_LINK).
 */
object ScanResultParser {

    /**
     * The short link of a scanned code: the last path segment of a link ("https://host/q/AbC12" gives
     * "AbC12"), or the scanned text itself when it is not a link. Null for empty text.
     */
    @JvmStatic
    fun extractShortLink(result: String?): String? {
        if (TextUtils.isEmpty(result)) return null
        val text = result!!.trim()
        if (!text.contains("://")) return text
        return Uri.parse(text).lastPathSegment
    }
}
