/*
 * A Date property delegate backed by a KeyedValue in another mutable property. Reads fill in a
 * missing value from the key and keep it. Writes replace the whole KeyedValue, or clear it on
 * null.
 */
package fr.cytelix.utils

import com.google.android.gms.internal.mlkit_vision_barcode.q0_2
import java.util.Date
import kotlin.reflect.KMutableProperty0
import kotlin.reflect.KProperty

class DateProperty(val reference: KMutableProperty0<KeyedValue?>) {

  operator fun getValue(thisRef: Any?, property: KProperty<*>): Date? {
    val keyedValue: KeyedValue? = reference.get()
    return if(keyedValue != null) {
      if(keyedValue.value == null){
        if(keyedValue.key != null){
          // The result is stored in value, so later reads skip q0_2.o and return the stored
          // object.
          keyedValue.value = q0_2.o(keyedValue.key!!)
        }
      }
      keyedValue.value as Date?
    } else null
  }

  operator fun setValue(thisRef: Any?, property: KProperty<*>, l: Date?) {
    val keyedValue: KeyedValue? = if(l != null) {
      KeyedValue().apply {
        value = l
      }
    } else {
      null
    }
    reference.set(keyedValue)
  }
}
