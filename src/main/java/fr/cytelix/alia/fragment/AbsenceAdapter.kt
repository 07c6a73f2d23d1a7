/*
 * Displays Absence rows in a RecyclerView and keeps the items in an AsyncListDiffer, so each list
 * submitted through differ is diffed off the main thread before rows change. onCreateViewHolder
 * inflates absence_item, finds five child views and stores them in a ToolbarPagerBinding on an
 * AbsenceViewHolder. onBindViewHolder reads the Absence at the position from differ.currentList
 * and fills those views. mShowEmployee is fixed at construction and decides for every row whether
 * the employee name appears.
 */
package fr.cytelix.alia.fragment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.internal.mlkit_vision_barcode.T_2
import com.google.android.material.card.MaterialCardView
import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial
import entity.EntitySelectionListener
import app.ui.binding.ToolbarPagerBinding
import formatting.DividerFactory
import fr.cytelix.alia.R
import fr.cytelix.alia.activity.ActionClickListener
import fr.cytelix.alia.model.Absence
import fr.cytelix.basemodule.view.TintedIconDrawable
import java.text.DateFormat
import java.util.Calendar
import kotlinx.coroutines.y_2

class AbsenceAdapter(
  val mShowEmployee: Boolean,
  val callback: EntitySelectionListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
  /**
   * Items are compared with the callback from TicketsAdapter(0); until a first submitList the
   * current list is empty, so getItemCount returns 0.
   */
  val differ = AsyncListDiffer<Absence>(this, TicketsAdapter(0))
  override fun getItemCount(): Int {
      return differ.currentList.size
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AbsenceViewHolder {
    val view = LayoutInflater.from(parent.context).inflate(R.layout.absence_item, parent, false)
    // Binds each required child view, remembering the id to report if one is missing
    var missingId = R.id.imageViewState
    val stateView = y_2.d(view, R.id.imageViewState) as ImageView?
    if (stateView != null) {
      missingId = R.id.imageViewAlert
      val alertView = y_2.d(view, R.id.imageViewAlert) as ImageView?
      if (alertView != null) {
        missingId = R.id.textViewDateStart
        val startView = y_2.d(view, R.id.textViewDateStart) as TextView?
        if (startView != null) {
          missingId = R.id.textViewEmployee
          val employeeView = y_2.d(view, R.id.textViewEmployee) as TextView?
          if (employeeView != null) {
            missingId = R.id.textViewEnd
            val endView = y_2.d(view, R.id.textViewEnd) as TextView?
            if (endView != null) {
              // The root of absence_item is cast to MaterialCardView, so a layout with another
              // root type fails here with a ClassCastException instead of the missing-view error
              // below.
              val binding = ToolbarPagerBinding(view as MaterialCardView, stateView, alertView, startView, employeeView, endView, 6)
              val tag = AbsenceViewHolder(binding.cardView)
              // binding is lateinit on the holder, so it has to be set here before the holder is
              // bound or asked for its state image.
              tag.binding = binding
              return tag
            }
          }
        }
      }
    }
    // The message names the first id whose lookup returned null; for example, a missing
    // textViewDateStart is reported because missingId was set to it just before that lookup.
    throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    holder as AbsenceViewHolder
    val absence = differ.currentList[position]
    val context = holder.itemView.context
    val binding = holder.binding
    if (mShowEmployee) {
      binding.tabLayout.visibility = View.VISIBLE
      (binding.tabLayout as TextView).text = absence.fullName
    } else {
      binding.tabLayout.visibility = View.GONE
    }
    val startDate = absence.startDate
    // wsRefreshTime is only a flag: it becomes Unit once a date was written, and while it stays
    // null the text is cleared, so a recycled row never keeps an earlier absence's date.
    var wsRefreshTime: Unit? = null
    // The start label joins the "from" string with a short date and a half-day marker; the start
    // counts as morning only when its hour is below 12, so 11:59 gives the AM string and 12:00
    // gives PM.
    if (startDate != null) {
      (binding.toolbar as TextView).text = DividerFactory.formatLabel(context.getString(R.string.aliaAbsenceDateFrom), context.getString(R.string.absence_date_time_format, DateFormat.getDateInstance(DateFormat.SHORT).format(startDate), context.getString(if (Calendar.getInstance().apply { this.time = startDate }.get(Calendar.HOUR_OF_DAY) < 12) R.string.absence_half_day_am else R.string.absence_half_day_pm)))
      wsRefreshTime = Unit
    }
    if (wsRefreshTime == null) {
      (binding.toolbar as TextView).text = null
    }
    val endDate = absence.endDate
    wsRefreshTime = null
    // The end uses hour <= 12 instead, so an end at 12:30 gives the AM string while a start at
    // 12:30 gives PM; 13:00 gives PM in both.
    if (endDate != null) {
      (binding.pager as TextView).text = DividerFactory.formatLabel(context.getString(R.string.aliaAbsenceDateTo), context.getString(R.string.absence_date_time_format, DateFormat.getDateInstance(DateFormat.SHORT).format(endDate), context.getString(if (Calendar.getInstance().apply { this.time = endDate }.get(Calendar.HOUR_OF_DAY) <= 12) R.string.absence_half_day_am else R.string.absence_half_day_pm)))
      wsRefreshTime = Unit
    }
    if (wsRefreshTime == null) {
      (binding.pager as TextView).text = null
    }
    T_2.j(holder, absence)
    // Rows needing justification get a 24-size, unpadded alert icon tinted with colorError; other
    // rows hide that view so a recycled row drops the icon.
    if (absence.isNeedJustify) {
      binding.content.visibility = View.VISIBLE
      (binding.content as ImageView).setImageDrawable(TintedIconDrawable(context, CommunityMaterial.Icon2.cmd_file_alert_outline).also { it.setIconPadding(0); it.setIconSize(24); it.setTintColor(ContextCompat.getColor(context, R.color.colorError)) })
    } else {
      binding.content.visibility = View.GONE
    }
    // The listener is replaced on every bind so a click refers to the absence now in this row.
    holder.itemView.setOnClickListener(ActionClickListener(this, absence))
  }
}
