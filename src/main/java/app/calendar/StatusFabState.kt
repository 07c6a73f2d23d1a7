package app.calendar

import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial
import fr.cytelix.solica.model.Intervention
import fr.cytelix.solica.model.Intervention.Status
import fr.cytelix.solica.model.InterventionHelper

class StatusFabState(private val fab: FloatingActionButton
) : InterventionStatusStyler {
    override fun getFab(): FloatingActionButton = fab


    companion object {
        /**
         * JvmStatic lets Java callers reach resolveStatus on the class without the Companion
         * qualifier.
         */
        @JvmStatic
        fun resolveStatus(intervention: Intervention): Status? {
            // An interrupted step remaps only these statuses. Any other status, including null,
            // passes through unchanged.
            return if (intervention.containsInterruptedStep()) {
                when (intervention.status) {
                    Status.IN_PROGRESS -> Status.INTERRUPT_IN_PROGRESS
                    Status.COMPLETED -> Status.COMPLETED_WITH_PROBLEMS
                    Status.IN_ERROR -> Status.ERROR_PROBLEMS
                    Status.INTERRUPT_IN_PROGRESS -> Status.INTERRUPT_IN_PROGRESS
                    else -> intervention.status
                }
            } else {
                intervention.status
            }
        }
    }
    /**
     * Always editable, whatever the intervention.
     */
    override fun isEditable(intervention: Intervention) = true

    override fun getStatusIcon(intervention: Intervention): Drawable {
        val icon = when {
            // A return travel in progress takes precedence over the resolved status.
            InterventionHelper.hasReturnTravelInProgress(intervention) -> CommunityMaterial.Icon.cmd_check_all
            else -> when (resolveStatus(intervention)) {
                Status.IN_ERROR,Status.PREPARED,Status.READY_FOR_RETURN_TRAVEL -> CommunityMaterial.Icon3.cmd_refresh
                Status.IN_PROGRESS -> CommunityMaterial.Icon2.cmd_forward
                Status.COMPLETED,Status.COMPLETED_WITH_PROBLEMS -> CommunityMaterial.Icon.cmd_eye
                Status.ERROR_PROBLEMS -> CommunityMaterial.Icon.cmd_alert
                Status.WORK_COMPLETED_IN_PROGRESS,Status.PAPERWORK_COMPLETED_IN_PROGRESS,Status.REQUESTED_COMPLETED-> CommunityMaterial.Icon.cmd_cloud_upload
                Status.RETURN_TRAVEL_IN_PROGRESS -> CommunityMaterial.Icon3.cmd_play
                else -> CommunityMaterial.Icon.cmd_arrow_right
            }
        }
        return IconicsDrawable(fab.context, icon)
    }

    /**
     * The same fixed color is returned for every intervention.
     */
    override fun getStatusColorRes(intervention: Intervention) = ContextCompat.getColor(fab.context, 2131100492)

    // picks a color resource id by status
    override fun getStatusLabelRes(intervention: Intervention): Int {
        // This returns a resolved color value rather than a resource id. A return travel in
        // progress overrides the status mapping.
        return if (InterventionHelper.hasReturnTravelInProgress(intervention)){
            2131099946
        } else {
            when (resolveStatus(intervention)) {
                Status.IN_ERROR, Status.PREPARED, Status.READY_FOR_RETURN_TRAVEL -> 2131099944
                Status.IN_PROGRESS, Status.ERROR_PROBLEMS, Status.WORK_COMPLETED_IN_PROGRESS, Status.PAPERWORK_COMPLETED_IN_PROGRESS, Status.REQUESTED_COMPLETED, Status.RETURN_TRAVEL_IN_PROGRESS -> 2131099943
                Status.COMPLETED, Status.COMPLETED_WITH_PROBLEMS -> 2131099942
                else -> 2131099941
            }
        }.let { ContextCompat.getColor(fab.context, it) }
    }
}
