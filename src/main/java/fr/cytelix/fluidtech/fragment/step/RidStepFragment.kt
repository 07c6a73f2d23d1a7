/*
 * Ties the britedex's adrRidFlammable and adrRidNonFlammable values to two checkbox pairs.
 * onCreateView fetches the britedex through getBritedex and looks up the four views. It then fills
 * each pair with JsonParser.fillCheckboxes and sets the views' enabled state from isReadOnly.
 * onPause reads the pairs back with JsonParser.readCheckboxes and saves through
 * FluidBritedexDao.saveBritedex.
 */
package fr.cytelix.fluidtech.fragment.step

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import binding.RIDBinding
import fluid.dao.FluidBritedexDao
import fr.cytelix.solica.utils.views.ViewCheckbox
import fr.cytelix.solica.utils.views.ViewEditableCheckbox
import helpers.JsonParser
import kotlinx.coroutines.y_2

/**
 * This step edits the flammable and non-flammable checkbox pairs of the britedex. They are loaded
 * when the view is created and written back in f0.
 */
class RidStepFragment : BaseStepFragment() {
    /**
     * This is assigned only once every view is found in onCreateView, and onPause uses it.
     */
    lateinit var binding: RIDBinding

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // No view is created when there is no britedex to edit.
        val fluidDischarge = getBritedex() ?: return null
        val view = inflater.inflate(2131558602, container, false)
        // missingId follows the lookup in progress, so the exception reports the first absent
        // view.
        var missingId = 2131361916
        val flammable = y_2.d(view, 2131361916) as ViewCheckbox?
        if (flammable != null) {
            missingId = 2131361917
            val flammableOther = y_2.d(view, 2131361917) as ViewEditableCheckbox?
            if (flammableOther != null) {
                missingId = 2131361918
                val nonFlammable = y_2.d(view, 2131361918) as ViewCheckbox?
                if (nonFlammable != null) {
                    missingId = 2131361919
                    val nonFlammableOther = y_2.d(view, 2131361919) as ViewEditableCheckbox?
                    if (nonFlammableOther != null) {
                        binding = RIDBinding(
                            view as ScrollView, flammable, flammableOther, nonFlammable, nonFlammableOther, 15
                        )
                        // The checkboxes are filled from the britedex first and only then disabled
                        // for read-only use.
                        return binding.run {
                            // The non-flammable pair is filled from adrRidNonFlammable and the
                            // flammable pair from adrRidFlammable.
                            JsonParser.fillCheckboxes(
                                ardRidNonFlammable as ViewCheckbox,
                                ardRidNonFlammableOther as ViewEditableCheckbox,
                                fluidDischarge.adrRidNonFlammable
                            )
                            JsonParser.fillCheckboxes(
                                ardRidFlammable as ViewCheckbox,
                                ardRidFlammableOther as ViewEditableCheckbox,
                                fluidDischarge.adrRidFlammable
                            )
                            arrayOf<View>(
                                ardRidNonFlammable as ViewCheckbox,
                                ardRidNonFlammableOther as ViewEditableCheckbox,
                                ardRidFlammable as ViewCheckbox,
                                ardRidFlammableOther as ViewEditableCheckbox
                            ).forEach {
                                // All four views share one enabled state.
                                it.isEnabled = !isReadOnly()
                            }
                            root
                        }
                    }
                }
            }
        }
        // Reached only when one of the four lookups returned null.
        throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(missingId)))
    }

    override fun onPause() {
        super.onPause()
        // A read-only step never writes back. Otherwise both pairs are read from the views and the
        // whole britedex is saved.
        if (!isReadOnly()) getBritedex()?.let { fluidDischarge ->
            binding.run {
                // Each pair is read into its own field, in the same pairing used when filling.
                fluidDischarge.adrRidNonFlammable = JsonParser.readCheckboxes(
                    ardRidNonFlammable as ViewCheckbox,
                    ardRidNonFlammableOther as ViewEditableCheckbox
                )
                fluidDischarge.adrRidFlammable = JsonParser.readCheckboxes(
                    ardRidFlammable as ViewCheckbox,
                    ardRidFlammableOther as ViewEditableCheckbox
                )
                // The save happens on every pause that is not read-only, even when nothing
                // changed.
                FluidBritedexDao.saveBritedex(fluidDischarge)
            }
        }
    }

    /**
     * The step never blocks on validation.
     */
    override fun isFormValid() = true
}
