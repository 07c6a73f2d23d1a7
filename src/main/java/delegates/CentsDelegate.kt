package delegates

import kotlin.math.roundToLong
import kotlin.reflect.KMutableProperty0
import kotlin.reflect.KProperty

/**
 * A decimal amount kept in a property holding whole cents: reading 1234 gives 12.34, setting
 * 12.345 stores 1235 (rounded to the nearest cent). Null stays null both ways.
 */
class CentsDelegate(val reference: KMutableProperty0<Long?>) {

    operator fun getValue(thisRef: Any?, property: KProperty<*>): Double? =
        reference.get()?.let { it / 100.0 }

    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: Double?) {
        reference.set(value?.let { (it * 100).roundToLong() })
    }
}
