
/*
 * Stateless helpers, exposed with @JvmStatic so Java callers use them as static methods, for
 * arithmetic, reading scaled JSON numbers, inflating layouts, reading a cursor column,
 * concatenating strings and building a multipart form part.
 */
package app.ui

import android.database.Cursor
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

object ViewStringHelpers {

@JvmStatic
fun lerp(a: Float, b: Float, t: Float, dp_8: Float): Float {
    // Returns (a - b) times t plus dp_8; a=10, b=4, t=0.5, dp_8=2 gives 5.
    return (a - b) * t + dp_8
}

@JvmStatic
fun getScaledInt(
    json: JsonObject?, key: String, scale: Float
): Int {
    // Rounds to the nearest Int: 2.4 with scale 1.5 gives 3.6, then 4; json!! throws on null.
    return Math.round(json!!.get(key).asFloat * scale)
}

@JvmStatic
fun inflateView(
    parent: ViewGroup,
    layoutRes: Int,
    root: ViewGroup?,
    attachToRoot: Boolean
): View {
    val inflater = LayoutInflater.from(parent.getContext())
    return inflater.inflate(layoutRes, root, attachToRoot)
}

@JvmStatic
fun getLongColumn(
    cursor: Cursor,
    indexColumn: String?,
    column: String?,
    data: Cursor?
): Long? {
    return com.google.android.gms.internal.mlkit_common.o_2.r(data, cursor.getColumnIndex(column))
}

@JvmStatic
fun concatInt(base: String?, value: Int): String? {
    return StringBuilder(base).append(value).toString()
}

@JvmStatic
fun concatIntString(base: String?, value: Int, suffix: String?): String? {
    return StringBuilder(base).append(value).append(suffix).toString()
}

@JvmStatic
fun concatLong(base: String?, value: Long): String? {
    return StringBuilder(base).append(value).toString()
}

@JvmStatic
fun concat(prefix: String?, suffix: String?): String {
    // A null side becomes the text "null", so concat(null, "x") is "nullx".
    return prefix + suffix
}

@JvmStatic
fun appendIntAndString(sb: StringBuilder?, value: Int, suffix: String?): String? {
    sb!!.append(value)
    sb.append(suffix)
    return sb.toString()
}

@JvmStatic
fun appendTwoStrings(sb: StringBuilder?, prefix: String?, suffix: String?): String? {
    sb!!.append(prefix)
    sb.append(suffix)
    return sb.toString()
}

@JvmStatic
fun newBuilderIntString(suffix: String?, value: Int, str: String?): StringBuilder? {
    return StringBuilder(suffix).append(value).append(str)
}

@JvmStatic
fun buildRequest(baseUrl: String?, query: String?, headerName: String?, headerValue: String?): okhttp3.MultipartBody.Part? {
    // The part is named headerName with filename headerValue; an unparsable baseUrl gives a body
    // with no media type.
    return okhttp3.MultipartBody.Part.createFormData(headerName!!, headerValue, query!!.toRequestBody(baseUrl!!.toMediaTypeOrNull()))
}

}
