/*
 * Handles clicks on the manipulation form. Action 0 validates and saves; any other action launches
 * the activity's result launcher for the FLUIDTECH module. Saving needs a selected container and a
 * quantity above zero that does not exceed the available amount. It then edits the record named in
 * the intent, or builds a new one, stores it through the DAO and finishes the activity with the
 * manipulation type as its result. The submit button is disabled while this runs and re-enabled
 * before each return.
 */
package fr.cytelix.fluidtech.activity

import android.content.Intent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.internal.mlkit_vision_barcode.q0_2
import com.google.android.gms.internal.mlkit_vision_barcode.t0_2
import fluid.dao.FluidBritedexManipulationDao
import fr.cytelix.fluidtech.R
import fr.cytelix.fluidtech.model.FluidBritedexManipulation
import fr.cytelix.solica.users.AppModule

class ManipulationFormClickListener(private val activity: ManipulationFormActivity, private val action: Int) : View.OnClickListener
{
    override fun onClick(v: View) {
        when (action) {
            0 -> {
                val binding = activity.binding
                binding.submitBt.isEnabled = false
                // Errors left from an earlier attempt are cleared before validating again.
                binding.containerLayout.error = null
                binding.quantityLayout.error = null

                // Récupère le conteneur
                val selectedPosition = activity.selectedContainerPosition
                val container = selectedPosition?.let { activity.adapter.containers[it] }

                // Récupère la quantité
                val quantity = t0_2.j(binding.textInputEditTextQuantity)
                    // Goes on only with a selected container and a positive quantity. A null
                    // quantity counts as 0.0 and fails here.
                    if (container != null && !((quantity ?: 0.0) <= 0.0)
                    ) {
                    // Vérifie si la quantité dispo est suffisante
                    val helper = activity.buildHelperTextPair()
                    // The pair's first value is parsed as the available quantity, and its second
                    // is the error text. With no pair, the availability check is skipped.
                    if (helper != null) {
                        val availableQuantity = helper.first.toDouble()

                        // For example, 5.0 entered against 4.5 available shows the error and
                        // stops, while 4.5 passes.
                        if (quantity!! > availableQuantity) {
                            binding.quantityLayout.error = helper.second

                            binding.submitBt.isEnabled = true

                            return
                        }

                        binding.quantityLayout.error = null
                    }

                    // A container without an id ends the click with nothing saved.
                    val containerId = container.id ?: run { binding.submitBt.isEnabled = true; return }

                    // With a manipulationId the existing record is edited. Otherwise a new one
                    // needs a non-negative britedexId and a type extra, or the click ends here.
                    val manipulation = (if (activity.intent.hasExtra("manipulationId")) {
                        // The nullable cast lets a missing record fall through to the elvis below,
                        // which aborts.
                        FluidBritedexManipulationDao.instance.loadRecord(activity.intent.getLongExtra("manipulationId", -1L)) as FluidBritedexManipulation?
                    } else {
                        run{
                            val britedexId = activity.intent.getLongExtra("britedexId", -1L).takeUnless { id -> id < 0 } ?: run { binding.submitBt.isEnabled = true; return }

                            val type = q0_2.p(activity.intent, "type", FluidBritedexManipulation.Type::class.java) ?: run { binding.submitBt.isEnabled = true; return }
                            FluidBritedexManipulation().also {
                                it.britedexId = britedexId
                                it.type = type
                            }

                        }
                    }) ?: run { binding.submitBt.isEnabled = true; return }

                    // The container and quantity replace any earlier values on an edited record.
                    manipulation.containerId = containerId
                    manipulation.quantity = quantity

                    FluidBritedexManipulationDao.instance.saveRecord(manipulation)

                    val data = Intent()
                    // The caller gets the manipulation type back in the result intent.
                    data.putExtra("type", manipulation.type)
                    activity.setResult(AppCompatActivity.RESULT_OK, data)

                    binding.submitBt.isEnabled = true
                    activity.finish()
                } else {
                    // Only one error is shown, and a missing container takes precedence over a bad
                    // quantity.
                    if (container == null) {
                        binding.containerLayout.error = activity.getString(R.string.fluidtech_input_mandatory)
                    } else {
                        binding.quantityLayout.error = activity.getString(R.string.fluidtech_input_mandatory)
                    }


                    binding.submitBt.isEnabled = true
                }
            }
            else -> {
                val appModule = AppModule.FLUIDTECH
                activity.resultLauncher.launch(appModule)
            }

        }
    }
}
