/*
 * Serves selection and progress callbacks for several unrelated screens from one class, choosing
 * behaviour by the kind given at construction. As an EntitySelectionListener, kind 0 opens an
 * absence, 1 a britedex record, 2 a container, 3 a detector, 4 inserts a clip art into a drawing,
 * and any other kind shows a Solibox intervention. As an RxJava Consumer, kind 0 updates an
 * attachment progress dialog and any other kind updates the attachment-size summary in settings.
 * Each branch casts fragment and the value to the types it expects, so a mismatched kind throws
 * ClassCastException.
 */
package fr.cytelix.alia.fragment

import android.content.Intent
import androidx.fragment.app.Fragment
import app.attachments.AttachmentFragment
import entity.EntitySelectionListener
import io.reactivex.rxjava3.functions.Consumer
import app.britedex.list.CerfasListFragment
import app.britedex.list.ContainerListFragment
import app.britedex.list.DetectorListFragment
import fr.cytelix.alia.R
import fr.cytelix.alia.activity.AbsenceActivity
import fr.cytelix.alia.model.Absence
import fr.cytelix.fluidtech.activity.BritedexDetailActivity
import fr.cytelix.fluidtech.activity.ContainerActivity
import fr.cytelix.fluidtech.activity.DetectorActivity
import fr.cytelix.fluidtech.model.FluidContainer
import fr.cytelix.fluidtech.model.FluidDetector
import fr.cytelix.solica.interventions.process.components.drawing.ClipArtFragment
import fr.cytelix.solica.interventions.process.components.drawing.DrawingActivity
import fr.cytelix.solica.interventions.process.components.drawing.DrawingFragment
import fr.cytelix.solica.interventions.solibox.SoliboxInterventionsFragment
import fr.cytelix.solica.model.ClipArt
import fr.cytelix.solica.model.dao.ClipArtDao
import fr.cytelix.solica.settings.InterventionSettingsFragment
import fr.cytelix.solica.utils.Tools

class CallbackDispatcher(private val kind: Int, private val fragment: Fragment) : EntitySelectionListener, Consumer<Any> {
    override fun onItemSelected(entity: Any) {
        when (kind) {
            0 -> {
                val absence = entity as Absence
                (fragment.parentFragment as? AbsenceFragment)?.apply {
                    val rowId = absence.rowId
                    val intent = Intent(requireContext(), AbsenceActivity::class.java)
                    intent.putExtra("absenceId", rowId)
                    startActivity(intent)
                }
            }
            1 -> {
                val f = fragment as CerfasListFragment
                // Here the entity is the britedex id itself, a Long, and the list's readOnly flag
                // is forwarded so the detail screen opens in the same mode.
                val britedexId = entity as Long
                val intent = Intent(f.requireContext(), BritedexDetailActivity::class.java)
                intent.putExtra("britedexId", britedexId)
                intent.putExtra("isReadOnly", f.readOnly)
                f.startActivity(intent)
            }
            2 -> {
                val f = fragment as ContainerListFragment
                val container = entity as FluidContainer
                val intent = Intent(f.requireContext(), ContainerActivity::class.java)
                // The !! throws NullPointerException for a container without id; the detector
                // branch below behaves the same way.
                intent.putExtra("containerId", container.id!!)
                f.startActivity(intent)
            }
            3 -> {
                val f = fragment as DetectorListFragment
                val detector = entity as FluidDetector
                val intent = Intent(f.requireContext(), DetectorActivity::class.java)
                intent.putExtra("detectorId", detector.id!!)
                f.startActivity(intent)
            }
            4 -> {
                val f = fragment as ClipArtFragment
                val clipArt = entity as ClipArt
                val listener = f.listener
                // Without a listener the selection is ignored; with one, the listener must be a
                // DrawingActivity.
                if (listener != null) {
                    val id = clipArt.clipArtId
                    val a = listener as DrawingActivity
                    val fm = a.supportFragmentManager
                    val name = DrawingFragment::class.java.name
                    // With a null name and flags 0, popBackStack pops only the top back stack
                    // entry; the DrawingFragment is then looked up by its class name as tag.
                    fm.popBackStack(null, 0)
                    val target = a.supportFragmentManager.findFragmentByTag(name)
                    if (target is DrawingFragment) {
                        val drawingFragment = target
                        val clipArt2 = ClipArtDao.CLIP_ART_DAO.findByRemoteId(id) as ClipArt?
                        drawingFragment.pendingClipArt = clipArt2
                        // A paused drawing fragment keeps the clip art in pendingClipArt;
                        // otherwise it is added now and cleared so it is not added twice.
                        if (!drawingFragment.paused) {
                            drawingFragment.binding.drawingView.addClipArt(drawingFragment.pendingClipArt)
                            drawingFragment.pendingClipArt = null
                        }
                    }
                }
            }
            else -> {
                val f = fragment as SoliboxInterventionsFragment.MasterFragment
                val intervention = entity as String
                // The entity is an intervention id; with no match, or a parent that is not a
                // SoliboxInterventionsFragment, nothing is shown.
                val intervention2 = f.interventions.firstOrNull { it.interventionId == intervention }
                if (intervention2 != null) {
                    (f.parentFragment as? SoliboxInterventionsFragment)?.showFragment(null, intervention2)
                }
            }
        }
    }

    override fun accept(progress: Any) {
        when (kind) {
            // The progress value must be an Int; with no progressDialog the update does nothing.
            0 -> {
                (fragment as AttachmentFragment).progressDialog?.updateProgress(progress as Int)
            }
            else -> {
                val f = fragment as InterventionSettingsFragment
                // Here the value is a byte count shown through Tools.formatBytes in
                // settings_clear_attachments_desc; a missing item or summary view skips the
                // update.
                val result = progress as Long
                f.deleteAttachmentItem?.let {
                    val text = it.summaryText
                    if (text != null) {
                        text.text = text.context.getString(R.string.settings_clear_attachments_desc, Tools.formatBytes(result))
                    }
                }
            }
        }
    }
}
