/*
 * Groups Android helpers in one singleton: resource color and drawable loading, cursor column
 * lookup, permission requests, camera rotation math and texture-matrix edits. The only shared
 * state is mainHandler, created once on demand by getMainHandler, and the color-state-list cache
 * reached through m0.o_2, where every read or write of the map m0.o_2.b happens while holding
 * m0.o_2.c. loadColorStateList first consults that cache, then inflates from XML and stores the
 * result, and falls back to the framework when inflation is skipped or fails. The rotation and
 * matrix helpers depend only on their arguments, and the matrix ones edit the passed array in
 * place.
 */
package app.compat

import com.fondesa.kpermissions.extension.permissionsBuilder
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Resources
import android.content.res.TypedArray
import android.database.Cursor
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.opengl.Matrix
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.Log
import android.util.SparseArray
import android.util.TypedValue
import android.view.Surface

import androidx.fragment.app.Fragment

import com.google.android.gms.internal.mlkit_vision_barcode.X3_2

import java.io.Closeable
import java.io.IOException

import androidx.appcompat.content.res.AppCompatResources

import org.xmlpull.v1.XmlPullParser

import androidx.core.content.res.ComplexColorCompat

object CompatUtils {

    /**
     * Volatile so the unlocked read in getMainHandler sees a handler published by another thread;
     * JvmField exposes it to Java as a plain static field.
     */
    @Volatile
    @JvmField
    var mainHandler: Handler? = null

    @JvmStatic
    fun closeQuietly(closeable: Closeable?) {
        // A null argument does nothing; only IOException is swallowed, so any other exception from
        // close still reaches the caller.
        if (closeable != null) {
            try {
                closeable.close()
            } catch (ignored: IOException) {
            }
        }
    }

    @JvmStatic
    fun loadColorStateList(
        context: Context,
        resId: Int
    ): ColorStateList? {
        val resources = context.resources
        val theme = context.theme
        // The key is built from resources and theme and picks a per-key SparseArray indexed by
        // resId, so the same resId under other resources or another theme is cached separately.
        val key = m0.l_2(resources, theme)
        var result: ColorStateList? = null
        // Look up a cached entry that still matches the configuration and theme.
        synchronized(m0.o_2.c) {
            val cache = m0.o_2.b[key] as SparseArray<m0.k_2>?
            if (cache != null && cache.size() > 0) {
                val entry = cache.get(resId)
                if (entry != null) {
                    // An entry counts only if its b equals the current configuration and its c is
                    // 0 for a null theme or the theme's hashCode otherwise; after a rotation
                    // changes the configuration, for example, the entry is removed and reloaded
                    // below.
                    if (entry.b == resources.configuration &&
                        (theme == null && entry.c == 0 || theme != null && entry.c == theme.hashCode())
                    ) {
                        result = entry.a
                    } else {
                        cache.remove(resId)
                    }
                }
            }
        }
        if (result == null) {
            val threadLocal = m0.o_2.a
            // One TypedValue per thread is reused across calls, so this lookup needs no lock and
            // allocates only on a thread's first call.
            var value = threadLocal.get() as TypedValue?
            if (value == null) {
                value = TypedValue()
                threadLocal.set(value)
            }
            // Passing true follows resource references, so value.type describes the final value
            // rather than a reference.
            resources.getValue(resId, value, true)
            val type = value.type
            // A plain color value is left to the framework instead of being inflated from XML.
            val inflated: ColorStateList? =
                if (type < TypedValue.TYPE_FIRST_COLOR_INT || type > TypedValue.TYPE_LAST_COLOR_INT) {
                    val parser = resources.getXml(resId)
                    // An inflation failure is logged and yields null, which sends the call to the
                    // framework fallback below instead of throwing.
                    try {
                        androidx.core.content.res.ColorStateListInflaterCompat.createFromXml(resources, parser, theme)
                    } catch (e: Exception) {
                        Log.w("ResourcesCompat", "Failed to inflate ColorStateList, leaving " +
                                "it to the framework", e)
                        null
                    }
                } else {
                    null
                }
            if (inflated != null) {
                // The map is read again under the lock because another thread may have added the
                // SparseArray since the first block; append replaces an existing entry for the
                // same resId.
                synchronized(m0.o_2.c) {
                    val caches = m0.o_2.b
                    var cache = caches[key] as SparseArray<m0.k_2>?
                    if (cache == null) {
                        cache = SparseArray()
                        caches[key] = cache
                    }
                    // The entry records the configuration from key.a and the theme, the same
                    // values the lookup above compares.
                    cache.append(resId, m0.k_2(inflated, key.a.configuration, theme))
                    result = inflated
                }
            } else {
                // Reached for literal colors and for failed inflation; nothing is cached on this
                // path.
                result = resources.getColorStateList(resId, theme)
            }
        }
        return result
    }

    @JvmStatic
    fun getColumnIndexCompat(cursor: Cursor, columnName: String): Int {
        // getColumnIndex returns -1 when the name is absent; the name is then retried wrapped in
        // backticks, so order becomes `order`, and getColumnIndexOrThrow throws
        // IllegalArgumentException if that is missing too.
        val columnIndex = cursor.getColumnIndex(columnName)
        if (columnIndex >= 0) {
            return columnIndex
        }
        return cursor.getColumnIndexOrThrow("`" + columnName + "`")
    }

    @JvmStatic
    fun getDrawable(context: Context, resId: Int): Drawable? {
        // AppCompatResources also loads vector drawables on platform versions without native
        // support for them.
        return AppCompatResources.getDrawable(context, resId)
    }

    @JvmStatic
    fun getMainHandler(): Handler {
        val handler = mainHandler
        if (handler != null) {
            return handler
        }
        // Double-checked: the second null test inside the lock stops two racing threads from each
        // creating a handler. createAsync makes a handler whose messages are not held back by the
        // main looper's sync barriers.
        synchronized(CompatUtils::class.java) {
            if (mainHandler == null) {
                mainHandler = androidx.core.os.HandlerCompat.createAsync(Looper.getMainLooper())
            }
        }
        return mainHandler!!
    }

    @JvmStatic
    fun loadComplexColor(
        a: TypedArray, parser: XmlPullParser,
        theme: Resources.Theme?,
        attrName: String,
        resId: Int
    ): ComplexColorCompat {
        // When the android-namespace attribute is absent, both inner paths are skipped and a
        // transparent default is returned.
        if (hasAttribute(parser, attrName)) {
            val value = TypedValue()
            a.getValue(resId, value)
            val type = value.type
            // A literal color is passed as the default, so getNamedComplexColor returns that
            // color.
            if (type >= TypedValue.TYPE_FIRST_COLOR_INT &&
                type <= TypedValue.TYPE_LAST_COLOR_INT
            ) {
                // Color.
                return androidx.core.content.res.TypedArrayUtils.getNamedComplexColor(
                    a, parser, theme,
                    attrName, resId,
                    value.data
                )
            }
            // Resource, hopefully for a complex color resource.
            val resources =
                a.getResources()
            // getResourceId gives 0 when the value is not a resource reference; an inflation
            // failure is logged and treated like a null result.
            val colorRes = a.getResourceId(resId, 0)
            var complexColor: ComplexColorCompat?
            try {
                complexColor =
                    ComplexColorCompat.inflate(
                        resources,
                        colorRes,
                        theme
                    )
            } catch (e: Exception) {
                Log.e("ComplexColorCompat", "Failed to inflate ComplexColor.", e)
                complexColor = null
            }
            if (complexColor != null) {
                return complexColor
            }
        }

        // Reached when the attribute is absent or no complex color could be inflated.
        return androidx.core.content.res.TypedArrayUtils.getNamedComplexColor(
            a, parser, theme,
            attrName, resId,
            Color.TRANSPARENT
        )
    }

    @JvmStatic
    fun getRelativeImageRotation(
        destRotationDegrees: Int,
        sourceRotationDegrees: Int,
        isOppositeFacing: Boolean
    ): Int {
        var result: Int
        // With source 90 and dest 270, opposite facing gives (90 - 270 + 360) % 360 = 180 and same
        // facing gives (90 + 270) % 360 = 0. The added 360 keeps the opposite-facing result
        // non-negative for inputs from 0 to 359.
        if (isOppositeFacing) {
            result = (sourceRotationDegrees - destRotationDegrees + 360) % 360
        } else {
            result = (sourceRotationDegrees + destRotationDegrees) % 360
        }
        // The log text is built only when X3_2.d returns true for this tag and 3.
        if (X3_2.d("CameraOrientationUtil", 3)) {
            X3_2.a(
                "CameraOrientationUtil", "getRelativeImageRotation: destRotationDegrees="
                        + destRotationDegrees + ", sourceRotationDegrees=" + sourceRotationDegrees
                        + ", isOppositeFacing=" + isOppositeFacing + ", result=" + result
            )
        }
        return result
    }

    @JvmStatic
    fun hasAttribute(parser: XmlPullParser, attrName: String): Boolean {
        // Only attributes in the android namespace are looked up, so attrName is given without a
        // prefix.
        return parser.getAttributeValue("http://schemas.android" +
                ".com/apk/res/android", attrName) != null
    }

    @JvmStatic
    fun isMediaUri(uri: Uri?): Boolean {
        // False for null, for any scheme other than content, and for any authority other than
        // exactly media.
        return uri != null && "content" == uri.scheme && "media" == uri.authority
    }

    @JvmStatic
    fun obtainStyledAttributes(
        wrapper: Resources, theme: Resources.Theme?,
        set: AttributeSet?, attrs: IntArray?
    ): TypedArray {
        // Without a theme the attributes come from the resources alone, so theme attributes are
        // not resolved; with one, no default style attribute or resource is applied.
        return if (theme == null) {
            wrapper.obtainAttributes(set, attrs)
        } else {
            theme.obtainStyledAttributes(set, attrs, 0, 0)
        }
    }

    @JvmStatic
    fun requestPermissions(
        target: Fragment,
        firstPermission: String,
        vararg otherPermissions: String
    ): com.fondesa.kpermissions.builder.PermissionRequestBuilder {
        // requireActivity throws IllegalStateException when the fragment is not attached to an
        // activity.
        val activity = target.requireActivity()

        // Ensure we don't save a reference to the passed array
        val permissionsCopy = otherPermissions.copyOf()

        val fragmentManager = activity.supportFragmentManager
        // The library's builder for the activity, whose permission results come through fragmentManager.
        val builder = activity.permissionsBuilder(firstPermission, *permissionsCopy)
        // Rebuilds the full list with firstPermission first, so CAMERA with others [A, B] gives
        // [CAMERA, A, B] and size 3, then sets it on the builder again in that same order.
        val others = permissionsCopy.copyOf()
        val size = others.size + 1
        // The first permission comes before all the others.
        val allPermissions = Array(size) { index ->
            if (index == 0) firstPermission else others[index - 1]
        }
        builder.permissions(allPermissions[0], *allPermissions.copyOfRange(1, size))
        return builder
    }

    @JvmStatic
    fun rotateTextureMatrix(stMatrix: FloatArray, degrees: Float) {
        // Moves the pivot to the texture center (0.5, 0.5), rotates about the z axis by degrees
        // and moves back, so coordinates turn around the center rather than the corner.
        Matrix.translateM(stMatrix, 0, 0.5f, 0.5f, 0f)
        Matrix.rotateM(stMatrix, 0, degrees.toDouble().toFloat(), 0f, 0f, 1f)
        Matrix.translateM(stMatrix, 0, -0.5f, -0.5f, 0f)
    }

    @JvmStatic
    fun flipTextureMatrix(stMatrix: FloatArray) {
        // Mirrors texture y about 0.5: a coordinate y maps to 1 - y, so 0 becomes 1 and 1 becomes
        // 0, while x is unchanged.
        Matrix.translateM(stMatrix, 0, 0f, 0.5f, 0f)
        Matrix.scaleM(stMatrix, 0, 1f, -1f, 1f)
        Matrix.translateM(stMatrix, 0, -0f, -0.5f, 0f)
    }

    @JvmStatic
    fun surfaceRotationToDegrees(surfaceRotation: Int): Int {
        // Any value other than the four Surface constants throws IllegalArgumentException.
        when (surfaceRotation) {
            Surface.ROTATION_0 -> return 0
            Surface.ROTATION_90 -> return 90
            Surface.ROTATION_180 -> return 180
            Surface.ROTATION_270 -> return 270
            else -> throw IllegalArgumentException(
                "Unsupported surface rotation: $surfaceRotation"
            )
        }
    }

    @JvmStatic
    fun scrambleHash(hashCode: Int): Int {
        // Murmur3 mixing step.
        return (Integer.rotateLeft((hashCode * -862048943L).toInt(), 15) * 461845907L).toInt()
    }
}
