/*
 * Handles submit clicks for an AbstractTrackingActivity. Type codes 0 and 1 just add a row. Any
 * other code validates every row and, only when all rows pass, passes the collected MealHotel
 * entries to onTypesLoaded and finishes with the date as the result.
 */
package fr.cytelix.alia.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import com.google.android.material.textfield.TextInputLayout
import fr.cytelix.solica.utils.views.EditingCustomFieldsView
import app.timetracking.MealHotel

class SubmitClickListener(val activity: AbstractTrackingActivity, val type: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (type) {
            0 -> {
                this.activity.addRow()
            }
            1 -> {
                this.activity.addRow()
            }
            else -> {
                // In read-only mode the click does nothing, and with no rows it also does nothing,
                // so the activity stays open in both cases.
                if (!activity.readOnly) {
                    val entries = ArrayList<MealHotel>()
                    val checked = activity.rows

                    if (checked.isNotEmpty()) {
                        var valid = true
                        // The loop does not stop at the first bad row, so each row gets its custom
                        // fields validated and its type error shown or cleared in a single pass.
                        for (view in checked) {
                            val fields = (view.binding.fab as EditingCustomFieldsView).validate()
                            // The type error is set on the row's toolbar layout when no type is
                            // selected and cleared otherwise, so a corrected row loses its earlier
                            // message.
                            val operation = view.getSelectedType()
                            (view.binding.toolbar as TextInputLayout).error = if (operation == null)
                                activity.getString(2131821618)
                            else
                                null

                            if (operation != null && fields) {
                                val selectedType = operation.timeTrackingTypeId
                                val customFields = (view.binding.fab as EditingCustomFieldsView).collectValues()

                                entries.add(
                                    MealHotel(
                                        customFields,
                                        selectedType
                                    )
                                )
                            } else
                                valid = false
                        }

                        if (valid && entries.size == checked.size) {
                            activity.onTypesLoaded(entries)

                            val result = Intent()
                            result.putExtra("date", activity.date)

                            activity.setResult(Activity.RESULT_OK, result)
                            activity.finish()
                        }
                    }
                }
            }
        }
    }

}
