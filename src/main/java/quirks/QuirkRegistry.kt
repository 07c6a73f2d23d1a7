package quirks

import androidx.camera.core.impl.Quirk
import androidx.camera.core.impl.Quirks

/** The quirks that apply to the device the app runs on, looked up by class with get(). */
object QuirkRegistry {
    @JvmStatic
    val instance: Quirks = Quirks(loadQuirks())

    private fun loadQuirks(): List<Quirk> {
        val quirks = ArrayList<Quirk>()
        if (DecimalDigitsPattern.load()) {
            quirks.add(DecimalDigitsPattern())
        }
        return quirks
    }
}
