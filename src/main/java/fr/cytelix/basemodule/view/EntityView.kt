/*
 * Shows one entity as a card. The constructor inflates entity_view into the card and binds its six
 * required children. setData fills in the label, address, icons, colors, background and explore
 * row. setEntity turns an Entity's type into those arguments, or into an error style when the type
 * is null. Two listener setters route taps either to the whole card or to the explore row alone.
 */
package fr.cytelix.basemodule.view

import android.content.Context
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.google.android.gms.internal.mlkit_vision_barcode.N5_2
import com.google.android.gms.internal.mlkit_vision_barcode.t0_2
import com.google.android.material.card.MaterialCardView
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial
import com.mikepenz.iconics.typeface.IIcon
import app.ui.binding.EntityViewBinding
import fr.cytelix.basemodule.R
import fr.cytelix.solica.model.Entity
import fr.cytelix.solica.utils.getThemeColor
import kotlinx.coroutines.y_2

class EntityView(context: Context, attrs: AttributeSet?) :
    MaterialCardView(context, attrs) {

    /**
     * Assigned in init, so it is always set once the constructor returns.
     */
    lateinit var binding: EntityViewBinding

    init {
        // The layout is inflated with attachToRoot false and then added with addView. The returned
        // view is therefore the layout root itself, which the binding below casts to LinearLayout.
        val view = LayoutInflater.from(context).inflate(R.layout.entity_view, this, false)
        addView(view)

        // Finds a required child of the inflated layout, naming its id when it is missing
        fun requireChild(id: Int): View = y_2.d(view, id)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        // Every child is looked up before the binding is built. A layout missing any of these ids
        // fails construction with a NullPointerException naming that id, and a child of another
        // view type fails its cast.
        val detailIconIv = requireChild(R.id.detail_icon_iv) as ImageView
        val exploreIv = requireChild(R.id.explore_iv) as ImageView
        val iconIv = requireChild(R.id.icon_iv) as ImageView
        val exploreLl = requireChild(R.id.explore_ll) as LinearLayout
        val addressTv = requireChild(R.id.address_tv) as TextView
        val labelTv = requireChild(R.id.label_tv) as TextView
        binding = EntityViewBinding(
            view as LinearLayout,
            detailIconIv,
            exploreIv,
            iconIv,
            exploreLl,
            addressTv,
            labelTv,
        )

        // The explore icon is set only here, with the theme's primary color. setData only shows or
        // hides its row.
        binding.exploreIv.setImageDrawable(IconicsDrawable(context, CommunityMaterial.Icon2.cmd_folder_multiple).apply {
            t0_2.q(this, this@EntityView.context.getThemeColor(R.attr.colorPrimary))
            N5_2.A(this, 18)
        })
    }

    fun setData(
        label: String?,
        address: SpannableStringBuilder?,
        textColor: Int,
        icon: IIcon?,
        iconColor: Int?,
        leftIcon: CommunityMaterial.Icon?,
        detailIconColor: Int?,
        backgroundColor: Int,
        showExploreButton: Boolean,
    ) {
        // A null icon clears the image. An icon with no iconColor is tinted white.
        this.binding.iconIv.setImageDrawable(icon?.let { IconicsDrawable(context, it).apply {
            N5_2.A(this, 20)
            t0_2.q(this, iconColor ?: Color.WHITE)
        } })
        binding.labelTv.text = label
        binding.labelTv.setTextColor(textColor)
        // Without an address the row is GONE and takes no space. setEntity also passes null for an
        // empty address spannable, so an empty address hides the row too.
        if (address != null) {
            binding.addressTv.setTextColor(textColor)
            binding.addressTv.text = address
            binding.addressTv.isVisible = true
        } else {
            binding.addressTv.text = null
            binding.addressTv.isGone = true
        }

        // With no left icon, the detail image is only hidden and keeps whatever drawable an
        // earlier call gave it.
        leftIcon?.let {
            binding.detailIconIv.setImageDrawable(IconicsDrawable(context, it).apply {
                t0_2.q(this, detailIconColor ?: Color.WHITE)
                N5_2.A(this, 24)
                N5_2.z(this, 6)
            })
            binding.detailIconIv.isVisible = true
        } ?: run {
            binding.detailIconIv.isGone = true
        }
        setCardBackgroundColor(backgroundColor)
        // GONE unless showExploreButton is true, so a hidden explore row leaves no gap.
        binding.exploreLl.isGone = !showExploreButton
    }

    fun setEntity(entity: Entity, leftIcon: CommunityMaterial.Icon?, showExplore: Boolean) {
        val type = entity.type
        // An entity without a type is drawn as an error: red text, the errored background, no
        // icons and no explore row. The leftIcon and showExplore arguments are ignored in that
        // case.
        if (type == null) {
            setData(
                label = null,
                address = null,
                textColor = context.getThemeColor(R.attr.customRedColor),
                icon = null,
                iconColor = null,
                leftIcon = null,
                detailIconColor = null,
                backgroundColor = context.getThemeColor(R.attr.erroredEntityColor),
                showExploreButton = false
            )
        } else {
            // One type color serves the text, the main icon and the detail icon. The background
            // comes from type.getLabelResId.
            setData(
                label = entity.label,
                address = entity.address?.getSpannable(context)?.takeIf { it.isNotEmpty() },
                textColor = type.getTypeColor(context),
                icon = type.icon,
                iconColor = type.getTypeColor(context),
                leftIcon = leftIcon,
                detailIconColor = type.getTypeColor(context),
                backgroundColor = type.getLabelResId(context),
                showExploreButton = showExplore
            )
        }
    }

    /**
     * Covers the whole card.
     */
    fun setOnClickEntityListener(listener: OnClickListener?) {
        setOnClickListener(listener)
    }

    /**
     * Setting a listener makes the explore row clickable, so taps on it go to this listener and
     * not to the card's listener.
     */
    fun setOnClickExploreListener(listener: OnClickListener?) {
        binding.exploreLl.setOnClickListener(listener)
    }
}
