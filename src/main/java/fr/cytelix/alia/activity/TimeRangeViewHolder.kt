package fr.cytelix.alia.activity

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.ui.binding.FormLayoutBinding
import fr.cytelix.alia.adapter.ITimeTrackingRangeView
import fragments.EquipmentsFragment
import okhttp3.ResponseBody
import refresh.RefreshListener
import retrofit2.Converter
import java.util.Optional

/**
 * Target's role depends on the interface in use. RowViews getters need a FormLayoutBinding, and
 * onRefresh needs an EquipmentsFragment. convert needs a Converter. Any other type makes that call
 * throw ClassCastException.
 */
class TimeRangeViewHolder(val target: Any) : ITimeTrackingRangeView, RefreshListener, Converter<ResponseBody, Optional<Any>> {

    constructor(binding: FormLayoutBinding) : this(binding as Any)

    override val container: LinearLayout
        get() = binding.layoutCustomFields as LinearLayout

    override val icon: ImageView
        get() = binding.imageViewType as ImageView

    override val label: TextView
        get() = binding.textViewStart as TextView

    /**
     * Properties map to binding fields by slot, not by name. For example, subtitle shows
     * textViewDuration and duration shows textViewType.
     */
    override val subtitle: TextView
        get() = binding.textViewDuration as TextView

    override val hours: TextView
        get() = binding.textViewEnd as TextView

    override val duration: TextView
        get() = binding.textViewType as TextView

    override val statusIcon: ImageView
        get() = binding.imageViewNight as ImageView

    private val binding: FormLayoutBinding
        get() = target as FormLayoutBinding

    override fun onRefresh() {
        (target as EquipmentsFragment).syncEquipments()
    }

    @Suppress("UNCHECKED_CAST")
    override fun convert(value: ResponseBody): Optional<Any> {
        // A null from the wrapped converter becomes Optional.empty().
        return Optional.ofNullable((target as Converter<ResponseBody, Any>).convert(value))
    }
}
