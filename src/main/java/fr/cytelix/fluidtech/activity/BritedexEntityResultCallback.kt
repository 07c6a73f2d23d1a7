package fr.cytelix.fluidtech.activity

import androidx.activity.result.ActivityResultCallback
import fr.cytelix.solica.model.Entity

/**
 * When caseIndex is 0 this receives the billing entity result; any other value receives the
 * shipping result.
 */
class BritedexEntityResultCallback(val activity: CreateBritedexActivity, val caseIndex: Int) : ActivityResultCallback<Any?> {
    /**
     * A null result leaves both entities and the views unchanged.
     */
    override fun onActivityResult(result: Any?) {
        when (caseIndex) {
            // Choosing a billing entity also replaces any shipping entity picked earlier. The
            // shipping branch leaves billing untouched.
            0 -> {
                // ActivityResultCallback 0
                // Get resulted entity
                val resultedEntity = result as Entity? ; activity.run {
                    // Check if sent data is null or not
                    resultedEntity?.run {
                        // Say that sent object is the same for billing and shipping entities
                        billingEntity = this; shippingEntity = this
                        // Just update entity views
                        updateEntityViews()
                    }
                }
            }
            else -> {
                // ActivityResultCallback 1
                // Get resulted entity
                val resultedEntity = result as Entity? ; activity.run {
                    // Check if sent object isn't null
                    resultedEntity?.run {
                        // Keep shipping entity only
                        shippingEntity = this
                        // Just update entity views
                        updateEntityViews()
                    }
                }
            }
        }
    }
}
