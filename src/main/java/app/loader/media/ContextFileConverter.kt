package app.loader.media

import android.content.Context
import app.loader.Converter

/**
 * Converts a content Uri into dataClass: through its file (fileConverter) when the Uri points at a
 * file the app may read directly, else through the Uri itself (uriConverter).
 */
class ContextFileConverter(
    val context: Context,
    val fileConverter: Converter,
    val uriConverter: Converter,
    val dataClass: Class<*>
) : Converter
