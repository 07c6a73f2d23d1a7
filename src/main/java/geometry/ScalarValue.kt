package geometry

/** Up to four channel values; the channels not given are 0. */
class ScalarValue(vararg values: Double) {

    @JvmField
    val values = DoubleArray(4).also { values.copyInto(it, 0, 0, minOf(values.size, 4)) }

    operator fun get(channel: Int): Double = if (channel < 4) values[channel] else 0.0
}
