package quirks

import androidx.camera.core.impl.Quirk

/**
 * Quirk of devices whose decimal values must be nudged away from zero when negative (see
 * ParcelReaderUtils.createPair). Present in [QuirkRegistry] only on devices for which [load]
 * is true.
 */
class DecimalDigitsPattern : Quirk {
    companion object {
        /** No device in the app is known to need this quirk. */
        @JvmStatic
        fun load(): Boolean = false
    }
}
