package fr.cytelix.solica.settings

import android.widget.LinearLayout
import app.ui.RecordCardBinder
import com.google.android.material.switchmaterial.SwitchMaterial
import com.mikepenz.iconics.typeface.IIcon
import fr.cytelix.fluidtech.fragment.step.CheckChangeListener
import java.io.Serializable

/**
 * A settings card row with a title and an on/off switch, followed by the subclass's own content
 * (addContent), which is enabled only while the switch is on. Toggling goes through
 * CheckChangeListener kind 5: setContentEnabled, then onChange.applyToggle.
 */
abstract class IconSwitchSetting(
    title: String?,
    icon: IIcon,
    @JvmField var isChecked: Boolean,
    @JvmField val onChange: Any?
) : RecordCardBinder(title, icon as Serializable) {

    @JvmField
    var switchView: SwitchMaterial? = null

    abstract fun addContent(parent: LinearLayout)

    abstract fun setContentEnabled(enabled: Boolean)

    override fun fillDetails(linearLayout: LinearLayout) {
        linearLayout.orientation = LinearLayout.VERTICAL
        val context = linearLayout.context
        val row = LinearLayout(context)
        row.orientation = LinearLayout.HORIZONTAL
        row.layoutParams = LinearLayout.LayoutParams(-1, -2)
        val label = createLabel(context)
        label.layoutParams = LinearLayout.LayoutParams(0, -2, 1f)
        row.addView(label)
        val switch = SwitchMaterial(context)
        switch.isChecked = isChecked
        switch.setOnCheckedChangeListener(CheckChangeListener(5, this))
        row.addView(switch)
        switchView = switch
        linearLayout.addView(row)
        addContent(linearLayout)
        setContentEnabled(isChecked)
    }
}
