/*
 * Shows interventions grouped under date headers in a RecyclerView, with two row kinds: a header
 * (view type 1) with a date, a count and an arrow, and an intervention card (view type 2). Callers
 * pass a new list of InterventionDate groups to updateWith, which builds the item list and its
 * diff and dispatches it under the mutex. A header click runs onClickHeader. It computes the
 * toggle on a one-thread dispatcher and applies the returned MoveRunnable under the same mutex.
 * When a listener and a current company exist, it then records the date in that account's
 * collapsed-date preferences. Card clicks hand the intervention, re-read from InterventionDao, to
 * the host's openIntervention.
 */
package fr.cytelix.solica.interventions.timeline.withdate

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.internal.mlkit_vision_barcode.q0_2
import com.google.android.material.button.MaterialButton
import core.InterventionHost
import app.ui.binding.InflatedLayoutBinding
import app.ui.binding.InterventionItemBinding
import app.util.formatRelativeDate
import fr.cytelix.solica.R
import fr.cytelix.solica.interventions.timeline.InterventionCardViewHolder
import fr.cytelix.solica.model.Intervention
import fr.cytelix.solica.model.User
import fr.cytelix.solica.interventions.timeline.withdate.FragmentHolder
import fr.cytelix.solica.model.dao.InterventionDao
import fr.cytelix.solica.utils.Tools
import fr.cytelix.solica.utils.jobs.JobApplication
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.p0_2
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.y_2

class InterventionsWithDateAdapter(
    val user: User,
    fragment: InterventionWithDateFragment,
    listener: FragmentHolder?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Only the fragment's InterventionHost side is kept; card clicks use it to open an
     * intervention.
     */
    val fragment: InterventionHost = fragment
    /**
     * Typed as Marker though the constructor receives a FragmentHolder; onClickHeader casts it
     * back to reach the fragment's context, and a null listener skips saving collapse state.
     */
    val listener: Marker? = listener

    /**
     * Holds DateGroupHeader and Intervention entries; any other element makes getItemId and
     * getItemViewType throw IllegalStateException.
     */
    var items: List<Any> = emptyList()

    init {
        // Stable ids let RecyclerView match rows across updates by getItemId, so a given header
        // date or intervention must keep producing the same id.
        setHasStableIds(true)
    }

    /**
     * A single-thread executor wrapped as a coroutine dispatcher; onClickHeader runs the toggle
     * computation here so it stays off the caller's thread while the mutex is held.
     */
    private val dispatcher = Executors.newScheduledThreadPool(1, p0_2(AtomicInteger())).asCoroutineDispatcher()

    /** Held while a list update or a header toggle reads or swaps the item list. */
    private val mutex = Mutex()

    override fun getItemCount() : Int {
        return items.size
    }

    /**
     * Headers hash a value derived from their date and cards hash their id; an intervention with a
     * null id gets 0.
     */
    override fun getItemId(position: Int): Long {
        return when (items[position]) {
            is DateGroupHeader -> q0_2.c((items[position] as DateGroupHeader).date).hashCode().toLong()
            is Intervention    -> ((items[position] as Intervention).id?.hashCode() ?: 0).toLong()
            else -> throw IllegalStateException("Invalid position ${position}")
        }
    }

    override fun getItemViewType(position: Int): Int {
        return when (items[position]) {
            is DateGroupHeader -> 1
            is Intervention    -> 2
            else -> throw IllegalStateException("Invalid position $position")
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            1 -> {
                // Header views are looked up one by one so that a missing one can be reported by its id
                val view = LayoutInflater.from(parent.context).inflate(2131558496, parent, false)
                // missingId is set before each lookup, so the exception after a failed lookup
                // names the first view that was not found.
                var missingId = 2131362000
                val button = y_2.d(view, 2131362000) as MaterialButton?
                if (button != null) {
                    missingId = 2131362333
                    val arrowIcon = y_2.d(view, 2131362333) as ImageView?
                    if (arrowIcon != null) {
                        missingId = 2131362908
                        val countText = y_2.d(view, 2131362908) as TextView?
                        if (countText != null) {
                            missingId = 2131362937
                            val dateText = y_2.d(view, 2131362937) as TextView?
                            if (dateText != null) {
                                val layout = view as LinearLayout
                                return InterventionViewHolder(InflatedLayoutBinding(layout, button, arrowIcon, countText, dateText, 6))
                            }
                        }
                    }
                }
                throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
            }
            // Any view type other than 1 or 2 throws, matching the two values getItemViewType
            // returns.
            2 -> InterventionCardViewHolder(InterventionItemBinding.bind(LayoutInflater.from(parent.context).inflate(R.layout.intervention_card, parent, false)))
            else -> throw IllegalStateException("Error")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is InterventionViewHolder     -> {
                // If the position no longer holds a header, the holder is left as it was.
                val groupedInterventionsHeader = items[position] as? DateGroupHeader ?: return
                // The arrow below sits at 0 degrees when the header's expanded flag is true and is
                // turned 180 degrees otherwise.
                val isCollapsed = groupedInterventionsHeader.expanded
                val headerClick = View.OnClickListener {
                    // Without a lifecycle owner in the view tree the click does nothing; otherwise
                    // the toggle runs in that owner's lifecycleScope and is cancelled with it.
                    it.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
                        onClickHeader(groupedInterventionsHeader.date)
                    }
                }
                val buttonClick = View.OnClickListener { holder.onActionClick(groupedInterventionsHeader) }
                with(holder.binding) {
                    val date = groupedInterventionsHeader.date
                    val context: Context = holder.itemView.context
                    // A header without a date throws here.
                    val relativeDateString = formatRelativeDate(context, date!!)
                    (dateText as TextView).text = relativeDateString
                    // The colour depends on formatRelativeDate returning exactly the localized today,
                    // tomorrow or after_tomorrow string. Any other text is shown in grey_80.
                    if (relativeDateString == context.resources.getString(R.string.today)) {
                        (dateText as TextView).setTextColor(ContextCompat.getColor(context, R.color.orange))
                    } else if (relativeDateString == context.resources.getString(R.string.tomorrow)) {
                        (dateText as TextView).setTextColor(Tools.getThemeColor(context, com.google.android.material.R.attr.colorTertiary))
                    } else if (relativeDateString == context.resources.getString(R.string.after_tomorrow)) {
                        (dateText as TextView).setTextColor(ContextCompat.getColor(context, 2131100122))
                    } else {
                        (dateText as TextView).setTextColor(ContextCompat.getColor(context, R.color.grey_80))
                    }
                    (countText as TextView).text = groupedInterventionsHeader.count.toString()
                    (arrowIcon as ImageView).rotation = if (isCollapsed) 0f else 180f
                    // Listeners are set again on every bind, so a recycled holder acts on the
                    // header now at its position.
                    holder.itemView.setOnClickListener(headerClick)
                    (actionButton as MaterialButton).setOnClickListener(buttonClick)
                }
            }
            is InterventionCardViewHolder -> {
                val intervention    = items[position] as? Intervention
                if (intervention != null) {
                    // The card shows the stored copy found by idIntervention rather than the list
                    // item, and a click opens that stored copy.
                    val interventionFromDB = InterventionDao.findInterventionByIdIntervention(intervention.idIntervention)
                    if (interventionFromDB != null) {
                        holder.bindIntervention(interventionFromDB, false, user)
                        val interventionClick = View.OnClickListener { fragment.openIntervention(interventionFromDB) }
                        holder.binding.card.setOnClickListener(interventionClick)
                        return
                    }
                }
                // Reached when the item is not an Intervention or no stored row matches; clearing
                // the listener stops a recycled card from opening the intervention it was last
                // bound to.
                holder.binding.card.setOnClickListener(null)
            }
            else -> {}
        }
    }

    suspend fun updateWith(newItems: List<Any>) {
        // The diff swaps the adapter's items, so it runs on the caller's (main) thread with
        // dispatchUpdatesTo: a layout in between would read the new items at the old positions.
        mutex.withLock {
            // computeUpdate casts every element to InterventionDate, so any other element throws
            // ClassCastException.
            val result = computeUpdate(newItems)
            result.dispatchUpdatesTo(this)
        }
    }

    suspend fun onClickHeader(date: Date?) {
        // A null result means no header has that date, and the method returns before any
        // preference is touched.
        val pair = mutex.withLock {
            val computed = withContext(dispatcher) { computeClickHeader(date) }
            // The computation runs on dispatcher, but the MoveRunnable runs back on the caller's
            // context before the lock is released, so no updateWith can slip in between.
            computed?.first?.run()
            computed
        } ?: return
        val runnable = pair.first
        val header = pair.second
        val marker = listener
        if (marker != null) {
            val headerDate = header.date
            val isCollapsed = header.expanded
            // listener is only ever assigned from the FragmentHolder constructor parameter,
            // so this cast holds.
            marker as FragmentHolder
            // Nothing is saved when there is no current user company.
            val account = JobApplication.currentUser?.userCompany ?: return
            // Collapsed dates are stored per account as "yyyy-MM-dd" strings
            val sharedPreferences = marker.fragment.requireContext()
                .getSharedPreferences("${account.id}.${account.name}", Context.MODE_PRIVATE)
            // For example, a header with expanded false gives collapse true, so its date is added
            // to the set if it is absent.
            val collapse = !isCollapsed
            // A missing set reads as empty; edits go to a mutable copy and a new set is written
            // back, so the instance returned by getStringSet is not changed.
            val collapsedDates = sharedPreferences.getStringSet("soli_collapsedDates", null)?.toList().orEmpty().toMutableList()
            // Locale.UK fixes the formatting, so the stored strings do not depend on the device's
            // default locale.
            val dateString = SimpleDateFormat("yyyy-MM-dd", Locale.UK).format(headerDate)
            val contains = collapsedDates.contains(dateString)
            // The set is written only when it changes: a date is removed only if present and now
            // expanded, and added only if absent and now collapsed.
            if (contains && !collapse) {
                collapsedDates.remove(dateString)
                sharedPreferences.edit()
                    .putStringSet("soli_collapsedDates", collapsedDates.toSet()).apply()
            } else if (!contains && collapse) {
                collapsedDates.add(dateString)
                sharedPreferences.edit()
                    .putStringSet("soli_collapsedDates", collapsedDates.toSet()).apply()
            }
        }
    }
    /** Builds the new item list from the date groups and the diff from the current one. */
    private fun computeUpdate(newItems: List<Any>): DiffUtil.DiffResult =
        UpdateWithAction(this, newItems.map { it as InterventionDate })()!!

    /** Expands or collapses the header of that date; null when no header has it. */
    private fun computeClickHeader(date: Date?): Pair<MoveRunnable, DateGroupHeader>? =
        ClickHeaderAction(this, date)()

    /**
     * onHeaderClick starts the same toggle as the header listener set in onBindViewHolder, and
     * likewise does nothing when the view has no lifecycle owner.
     */
    companion object {
        /** A click on a date header: toggles it in the scope of the view's lifecycle. */
        @JvmStatic
        fun onHeaderClick(adapter: InterventionsWithDateAdapter, header: DateGroupHeader, view: View) {
            view.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
                adapter.onClickHeader(header.date)
            }
        }
    }
}
