/*
 * Fills a settings card with one horizontal row: a label stretched across the free width, then a
 * switch showing isChecked, whose changes go to CheckChangeListener kind 4 with this item.
 */
package fr.cytelix.solica.settings

import android.widget.LinearLayout
import app.ui.RecordCardBinder
import com.google.android.material.switchmaterial.SwitchMaterial
import com.mikepenz.iconics.typeface.IIcon
import fr.cytelix.fluidtech.fragment.step.CheckChangeListener
import java.io.Serializable

/**
 * A settings card row with a title and an on/off switch; toggling goes through
 * CheckChangeListener kind 4 to onChange.applyToggle.
 */
open class SwitchSettingItem(
    title: String?,
    icon: IIcon,
    @JvmField var isChecked: Boolean,
    @JvmField val onChange: Any?
) : RecordCardBinder(title, icon as Serializable) {

    override fun fillDetails(linearLayout: LinearLayout) {
        linearLayout.orientation = LinearLayout.HORIZONTAL
        val context = linearLayout.context
        val label = createLabel(context)
        // Width 0 with weight 1 lets the label take whatever width the switch leaves.
        label.layoutParams = LinearLayout.LayoutParams(0, -2, 1f)
        linearLayout.addView(label)
        val switch = SwitchMaterial(context)
        // Set before the listener is attached, so showing the stored state reports no toggle.
        switch.isChecked = isChecked
        switch.setOnCheckedChangeListener(CheckChangeListener(4, this))
        linearLayout.addView(switch)
    }
}
