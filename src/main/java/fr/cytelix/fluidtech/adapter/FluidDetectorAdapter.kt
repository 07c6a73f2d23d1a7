/*
 * Shows fluid detectors as cards in a RecyclerView, one card per entry of the detectors array.
 * onCreateViewHolder inflates the card and wraps its child views in a FavoriteItemBinding, and
 * onBindViewHolder fills those views for one detector. Binding reads the equipment type through
 * FluidEquipmentTypeDao and colours the next check date by how close it is. It also reads the
 * current user's per-company shared preferences to mark the favourite detector. Both detectors and
 * listener are lateinit, so they must be set before the list is laid out or bound.
 */
package fr.cytelix.fluidtech.adapter

import android.view.ViewGroup
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.FavoriteItemBinding
import com.google.android.gms.internal.mlkit_vision_barcode.q0_2
import com.google.android.material.card.MaterialCardView
import entity.EntitySelectionListener
import fluid.dao.FluidEquipmentTypeDao
import fr.cytelix.alia.activity.ActionClickListener
import fr.cytelix.fluidtech.model.FluidDetector
import fr.cytelix.fluidtech.model.FluidDetector.NextCheckDateStatus
import fr.cytelix.solica.utils.jobs.JobApplication
import kotlinx.coroutines.y_2
import androidx.core.content.ContextCompat
import java.util.Calendar

class FluidDetectorAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Backs getItemCount and is indexed by adapter position in onBindViewHolder.
     */
    lateinit var detectors: Array<FluidDetector>
    lateinit var listener: EntitySelectionListener

    override fun getItemCount(): Int = detectors.size

    /**
     * Each required child view is looked up in turn, and a holder is returned only when all five
     * are found.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(2131558600, parent, false)
        val root = view as MaterialCardView
        // missingId is moved to each id before its lookup, so the exception below names the first
        // view that is missing.
        var missingId = 2131362336
        val favorite = y_2.d(view, 2131362336) as ImageView?
        if (favorite != null) {
            missingId = 2131362881
            val typeText = y_2.d(view, 2131362881) as TextView?
            if (typeText != null) {
                missingId = 2131362904
                val nameText = y_2.d(view, 2131362904) as TextView?
                if (nameText != null) {
                    missingId = 2131362906
                    val dateText = y_2.d(view, 2131362906) as TextView?
                    if (dateText != null) {
                        missingId = 2131362942
                        val typesText = y_2.d(view, 2131362942) as TextView?
                        if (typesText != null) {
                            return FavoriteViewHolder(
                                FavoriteItemBinding(root, root, favorite, typeText, nameText, dateText, typesText, 1)
                            )
                        }
                    }
                }
            }
        }
        // Reached only when one of the lookups above returned null.
        throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(missingId)))
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates FavoriteViewHolder
        // instances.
        val holder = viewHolder as FavoriteViewHolder
        val detector = detectors[position]
        val binding = holder.binding

        binding.run {
            nameText.text = detector.name
            // The type text is null when the detector has no equipmentTypeId or no type is stored
            // for that id and the detector's user.
            typeText.text = detector.equipmentTypeId?.let {
                FluidEquipmentTypeDao.instance.findByRemoteIdForUser(it, detector.userId) as fr.cytelix.fluidtech.model.FluidEquipmentType?
            }?.type
            // Fluid type codes "A" and "B" show as "A, B", and no fluid types give an empty text.
            typesText.text = detector.fluidTypes.map { it.code }.joinToString(", ")
            button.setOnClickListener(ActionClickListener(10, this@FluidDetectorAdapter, detector))
            holder.itemView.run {
                // The check date's colour comes from a status that is worked out here, not read
                // from the detector.
                detector.nextCheckDate?.run {
                    val today = Calendar.getInstance()
                    val checkDate = Calendar.getInstance().also { it.time = this }
                    val nextMonth = Calendar.getInstance().also { it.add(Calendar.MONTH, 1) }
                    dateText.setTextColor(
                        ContextCompat.getColor(
                            context,
                            when (
                                when {
                                    // today includes the current time, so a check date at midnight
                                    // of the current day already counts as PAST.
                                    today.after(checkDate) -> NextCheckDateStatus.PAST
                                    // On the 10th of a month, a check date on the 25th is before
                                    // one month ahead and gives SOON, while a date two months
                                    // ahead gives GOOD.
                                    checkDate.before(nextMonth) -> NextCheckDateStatus.SOON
                                    else -> NextCheckDateStatus.GOOD
                                }
                            ) {
                                NextCheckDateStatus.PAST -> 2131099801
                                NextCheckDateStatus.SOON -> 2131099802
                                NextCheckDateStatus.GOOD -> 2131099800
                            }
                        )
                    )
                    dateText.text = q0_2.d(this)
                } ?: run {
                    // Only the text is cleared, so the colour set for an earlier detector stays on
                    // a recycled card.
                    dateText.text = null
                }
            }
            // Preferences are stored per company of the current user
            val preferences = holder.itemView.context.let { context ->
                JobApplication.currentUser!!.userCompany.let {
                    // The preferences file is named userId.companyId, so user 7 in company 3 reads
                    // "7.3", and a null currentUser throws here.
                    context.getSharedPreferences("${it.userId}.${it.companyId}", Context.MODE_PRIVATE)
                }
            }
            // The star shows only when the stored favourite id equals this detector's equipmentId.
            favorite.visibility = preferences.takeIf {
                it.getString("fluidtech_favoriteDetector", null) == detector.equipmentId
            }?.run { View.VISIBLE } ?: View.GONE
        }
    }
}
