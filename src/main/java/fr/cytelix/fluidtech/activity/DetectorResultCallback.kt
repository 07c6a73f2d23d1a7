package fr.cytelix.fluidtech.activity

import androidx.activity.result.ActivityResultCallback
import fluid.dao.FluidEquipmentTypeDao
import fr.cytelix.solica.utils.jobs.JobApplication

/**
 * When caseIndex is 0 the result is a Boolean that closes the screen when true; any other value
 * expects an equipment type string.
 */
class DetectorResultCallback(val activity: DetectorActivity, val caseIndex: Int) : ActivityResultCallback<Any?> {
    /**
     * The list is reloaded before the index lookup so a newly created type can be found. If it is
     * not found, the selection and text stay as they were.
     */
    override fun onActivityResult(result: Any?) {
        when (caseIndex) {
            // The result must be a non-null Boolean, because a null result throws at this cast.
            0 -> {
                // ActivityResultCallback 0
                // Get action result
                if (result as Boolean) activity.finish()
            }
            else -> {
                // ActivityResultCallback 1
                // Get retrieved equipment type
                val retrievedEquipmentType = result as String? ; activity.run {
                    // Check if it's not null
                    retrievedEquipmentType?.run {
                        // Reload database equipment type list
                        equipmentTypeAdapter.also { adapter ->
                            // Load the current user's equipment types
                            adapter.items = FluidEquipmentTypeDao.instance.listByUser(JobApplication.currentUser!!.id.toLong())
                        }.notifyDataSetChanged() // Notify data set has changed
                        // Get index from retrieved equipment type
                        equipmentTypeAdapter.indexOfEquipmentType(retrievedEquipmentType)?.let { index ->
                            // Set retrieved number as selected equipment type position
                            selectedEquipmentTypePosition = index.toInt()
                            // Then refresh equipment type text views info
                            refreshEquipmentTypeText()
                        }
                    }
                }
            }
        }
    }
}
