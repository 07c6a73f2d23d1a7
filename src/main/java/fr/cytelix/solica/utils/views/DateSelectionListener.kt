package fr.cytelix.solica.utils.views

import com.google.android.material.datepicker.t_2

/**
 * Adapts a lambda to t_2<Long>. A null selection is passed on as null.
 */
class DateSelectionListener(private val callback: (Long?) -> Unit) : t_2<Long> {
    override fun a(it: Long?) = callback(it)
}
