/*
 * A single item-click listener that serves two dropdowns, chosen by kind. Kind 0 fills a
 * FluidStepFragment's inputs from the fluid data of the picked Equipment. Any other kind loads the
 * on-call list for the picked User's company into a CreateOnCallInterventionConfigureActivity. The
 * click position indexes items, so items must be in the same order as the dropdown's adapter. A
 * target whose type does not fit kind throws ClassCastException.
 */
package fr.cytelix.fluidtech.fragment.step

import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.LinearLayout
import android.widget.TextView
import app.json.ApiDataHelper
import com.google.android.gms.internal.mlkit_vision_barcode.t0_2
import com.google.android.material.switchmaterial.SwitchMaterial
import com.google.android.material.textfield.MaterialAutoCompleteTextView
import com.google.android.material.textfield.TextInputEditText
import fr.cytelix.loka.model.Equipment
import fr.cytelix.solica.model.Type
import fr.cytelix.solica.model.User
import fr.cytelix.solica.model.dao.TypeDao
import fr.cytelix.solica.widget.CreateOnCallInterventionConfigureActivity

/**
 * kind decides both the branch and the type that target is cast to.
 */
class ItemClickHandler(
    val kind: Int,
    val target: Any,
    items: ArrayList<*>,
) : AdapterView.OnItemClickListener {
    val items: List<*> = items

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        when (this.kind) {
            0 -> {
                val owner = this.target as FluidStepFragment
                // Recording the index lets saveToBritedex write this equipment's id later.
                owner.selectedEquipmentIndex = position
                val equipment = items[position] as Equipment

                var matched = false
                var nature: String? = null
                var hasLeakDetector = false
                var totalWeight: Double? = null
                var equipmentName: String? = null
                // Without fluidtech data every field resets: the nature is cleared, the
                // installation type becomes null, the weight null and the switch off.
                val fluidtech = equipment.fluidtech
                if (fluidtech != null) {
                    // Gson's asJsonObject throws if the element is not an object, and nothing here
                    // catches it.
                    val jsonObject = fluidtech.getJsonElement().asJsonObject

                    nature = ApiDataHelper.optString(jsonObject, "fluidNature")
                    hasLeakDetector = ApiDataHelper.optBoolean(jsonObject, "hasLeakDetector", false)
                    totalWeight = ApiDataHelper.optDouble(jsonObject, "totalWeight")
                    // The equipment's name is copied into installation type only when it has
                    // fluidtech data.
                    equipmentName = equipment.name
                }
                if (nature != null) {
                    val idx = owner.fluidNatureAdapter.findPositionByName(nature)
                    if (idx != null) {
                        matched = true
                        val index = idx.toInt()
                        (owner.binding.natureInput as AutoCompleteTextView).setText(
                            owner.fluidNatureAdapter.getItem(index),
                            false
                        )
                    }
                }

                // An unknown or missing nature clears the input, so the previous equipment's
                // nature does not linger.
                if (!matched) {
                    (owner.binding.natureInput as MaterialAutoCompleteTextView).setText(null, false)
                }

                (owner.binding.installationTypeInput as TextInputEditText).setText(equipmentName)
                t0_2.r(owner.binding.contentLayout as TextInputEditText, totalWeight)
                (owner.binding.leakDetectorSwitch as SwitchMaterial).setChecked(hasLeakDetector)
            }
            else -> {
                val owner2 = this.target as CreateOnCallInterventionConfigureActivity
                val user = items[position] as User
                owner2.onCallUser = user
                // The previous user choice is dropped: selectedIndex goes to -1 and the text is
                // cleared before the new list is shown.
                owner2.users = TypeDao.instance.findOnCallByCompany(user.companyId)
                owner2.selectedIndex = -1
                (owner2.binding.userAutoComplete as MaterialAutoCompleteTextView).setText(null as CharSequence?)

                // An empty list shows the empty-list message and hides the result layout.
                if (owner2.users.size == 0) {
                    (owner2.binding.emptyMessage as TextView).setText(fr.cytelix.solica.R.string.sync_user_code_empty_list)
                    (owner2.binding.emptyMessage as TextView).setVisibility(View.VISIBLE)
                    (owner2.binding.resultLayout as LinearLayout).setVisibility(View.GONE)
                } else {
                    (owner2.binding.emptyMessage as TextView).setVisibility(View.GONE)
                    (owner2.binding.resultLayout as LinearLayout).setVisibility(View.VISIBLE)
                    // Labels are built in the same order as users, so a dropdown position matches
                    // the same users index.
                    val names: Array<String?> = arrayOfNulls(owner2.users.size)
                    for (i in owner2.users.indices) {
                        // Each entry is cast to Type to read its label.
                        names[i] = (owner2.users[i] as Type).label
                    }
                    (owner2.binding.userAutoComplete as MaterialAutoCompleteTextView).setAdapter(
                        ArrayAdapter(owner2, fr.cytelix.solica.R.layout.dropdown_menu_popup_item, names)
                    )
                }
            }
        }
    }
}
