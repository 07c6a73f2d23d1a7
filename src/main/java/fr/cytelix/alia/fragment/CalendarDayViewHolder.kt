package fr.cytelix.alia.fragment

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.kizitonwose.calendar.view.ViewContainer

import app.ui.binding.CardDiagramBinding
import androidx.core.graphics.ColorUtils
import compat.ThemeColors
import tasks.ViewRunnable

import fr.cytelix.alia.activity.ActionClickListener
import fr.cytelix.alia.model.AliaTimeTracking
import fr.cytelix.solica.utils.Tools

import java.time.LocalDate

import kotlinx.coroutines.y_2

class CalendarDayViewHolder(view : View, val dayListener: (date : LocalDate) -> Unit) : ViewContainer(view)
{
    val binding : CardDiagramBinding

    /**
     * Views are looked up in order, and missingId tracks the first one not found so the exception
     * names it.
     */
    init {
        var missingId = 2131362870
        var found : CardDiagramBinding? = null
        val firstText = y_2.d(view, 2131362870) as TextView?
        if (firstText != null) {
            missingId = 2131362948
            val secondText = y_2.d(view, 2131362948) as TextView?
            if (secondText != null) {
                missingId = 2131363030
                val viewSelected = y_2.d<View>(view, 2131363030)
                if (viewSelected != null) {
                    // The root view must be a FrameLayout or this cast throws.
                    found = CardDiagramBinding(view as FrameLayout, firstText, secondText, viewSelected)
                }
            }
        }
        if (found == null) {
            val resourceName = view.resources.getResourceName(missingId)
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }
        binding = found
    }

    fun bind(date : LocalDate, tracking : AliaTimeTracking?, isCurrentMonth : Boolean, isSelected : Boolean)
    {
        val c = binding.root.context
        val t = binding.day as TextView
        t.text = date.dayOfMonth.toString()
        binding.viewSelected.visibility = if (!isSelected) View.INVISIBLE else View.VISIBLE
        // Days outside the displayed month are drawn at 25% opacity and are not clickable.
        t.alpha = if (isCurrentMonth) 1f else 0.25f

        val bg = tracking?.status
        val bg0 : Int
        val bg1 : Int?
        when(bg) {
            null -> {
                // With no tracking, the text uses a theme colour at alpha 204 (80% of 255), and
                // bg1 stays null.
                bg0 = ColorUtils.setAlphaComponent(Tools.getThemeColor(c, 2130968789), 204)
                bg1 = null
            }
            AliaTimeTracking.Status.VALIDATED -> {
                bg0 = ThemeColors.getColor(c, 2131099684)
                bg1 = ThemeColors.getColor(c, 2131099679)
            }
            AliaTimeTracking.Status.DIRTY -> {
                bg0 = ThemeColors.getColor(c, 2131099687)
                bg1 = ThemeColors.getColor(c, 2131099682)
            }
            AliaTimeTracking.Status.SAVING -> {
                bg0 = ThemeColors.getColor(c, 2131099686)
                bg1 = ThemeColors.getColor(c, 2131099681)
            }
            AliaTimeTracking.Status.FAILED -> {
                bg0 = ThemeColors.getColor(c, 2131099688)
                bg1 = ThemeColors.getColor(c, 2131099683)
            }
            AliaTimeTracking.Status.PENDING -> {
                bg0 = ThemeColors.getColor(c, 2131099685)
                bg1 = ThemeColors.getColor(c, 2131099680)
            }
        }
        t.setTextColor(bg0)
        // bg1, which may be null, goes to a runnable posted on the day view, so it runs later on
        // the UI thread rather than during bind.
        t.post(ViewRunnable(binding, bg1, this, c, 8))

        if (isCurrentMonth)
            binding.root.setOnClickListener(ActionClickListener(6, this, date))
        else {
            // Passing null does not reset clickability set by an earlier listener, so a holder
            // last bound to a current-month day must also clear isClickable.
            binding.root.setOnClickListener(null)
            binding.root.isClickable = false
        }
    }
    companion object {
        /**
         * A single cache is shared by every holder.
         */
        val sizeCache = BitmapSizeCache()
    }
}
