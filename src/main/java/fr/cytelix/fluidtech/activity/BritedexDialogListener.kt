package fr.cytelix.fluidtech.activity

import android.content.DialogInterface
import fluid.dao.FluidBritedexDao
import fr.cytelix.fluidtech.model.FluidBritedex
import fr.cytelix.solica.utils.jobs.JobApplication

/**
 * The answer to the question asked once cerfas are signed (kind 2): yes sends the fully signed
 * cerfas (each saved as uploading and its upload queued, as a validated britedex is) and leaves
 * the signing screen.
 */
class BritedexDialogListener(
    private val kind: Int,
    private val britedexes: List<FluidBritedex>,
    private val activity: BritedexSignsActivity
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        for (britedex in britedexes) {
            britedex.status = FluidBritedex.FluidBritedexStatus.Uploading
            FluidBritedexDao.instance.saveRecord(britedex)
            val rowId = britedex.britedexRowId ?: continue
            val user = JobApplication.currentUser ?: continue
            JobApplication.instance.appManager.enqueueUploadBritedex(user.account, rowId)
        }
        activity.finish()
    }
}
