/*
 * Holds one day's view: a TimeRangeAdapter attached to the binding's RecyclerView, plus a bottom
 * bar of four BottomButtonViews. The init block sets the import button's icon and creates the
 * adapter. It then builds the meal and hotel buttons in the start layout and the list and extra
 * buttons in the end layout. Creation order sets each button's place inside its layout. Callers
 * reach the rows through adapter and the buttons through their fields.
 */
package fr.cytelix.alia.fragment

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.gms.internal.mlkit_vision_barcode.N5_2
import com.mikepenz.iconics.IconicsDrawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial
import com.mikepenz.iconics.utils.sizeDp
import app.ui.binding.VariantViewBinding
import fr.cytelix.alia.R
import fr.cytelix.alia.adapter.TimeRangeAdapter
import fr.cytelix.alia.model.AliaTimeTrackingType
import app.adapter2.PdfViewHolder
import com.mikepenz.iconics.typeface.IIcon

class TimeTrackingViewHolder(
    val binding: VariantViewBinding): PdfViewHolder(binding.root) {

    companion object{
        const val DEFAULT_INDEX = 0

        @JvmStatic
        fun createButton(layout: LinearLayout,icon: IIcon?): BottomButtonView {
            val btn = BottomButtonView(layout.context)
            View.inflate(btn.context, R.layout.bottom_layout_button, btn)

            btn.textView = btn.findViewById(R.id.textView)
            btn.imageView = btn.findViewById(R.id.imageView)

            if(icon != null){
                btn.setIcon(icon)
            }

            val layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT)
            layoutParams.weight = 1F
            btn.layoutParams = layoutParams
            layout.addView(btn)
            return btn
        }
    }

    class BottomButtonView(context: Context) : LinearLayout(context) {

        /**
         * Set by createButton right after inflation; text, setText and setIcon throw
         * UninitializedPropertyAccessException if used before that.
         */
        lateinit var textView: TextView
        lateinit var imageView: ImageView

        /**
         * Renamed on the JVM because the property's default setter, setText(CharSequence), would
         * clash with the setText function below.
         */
        @set:JvmName("setTextValue")
        var text: CharSequence
            get() = textView.text
            set(value) {
                textView.text = value
            }

        fun setText(value: Int) {
            textView.setText(value)
        }

        fun setText(value: CharSequence) {
            textView.text = value
        }

        fun setIcon(icon: IIcon) {
            // The new IconicsDrawable goes through N5_2.A with 24 and N5_2.z with 2 before it
            // replaces the image.
            setIconDrawable(IconicsDrawable(context, icon).apply {
                N5_2.A(this, 24)
                N5_2.z(this, 2)
            })
        }

        fun setIconDrawable(drawable: Drawable) {
            imageView.setImageDrawable(drawable)
        }
    }

    val adapter : TimeRangeAdapter
    val mealButton : BottomButtonView
    val hotelButton : BottomButtonView
    val addButton : BottomButtonView
    val extraButton : BottomButtonView

    init {
        (binding.buttonImportFromShift as MaterialButton).apply {
            icon = IconicsDrawable(context, CommunityMaterial.Icon.cmd_briefcase_plus_outline).apply {
                apply { sizeDp = 24 }
            }
        }

        adapter = TimeRangeAdapter(itemView.context)
        (binding.recyclerView as RecyclerView).adapter = adapter

        mealButton = createButton(binding.layoutTBStart as LinearLayout,AliaTimeTrackingType.Type.MEAL.icon)
        hotelButton = createButton(binding.layoutTBStart as LinearLayout,AliaTimeTrackingType.Type.HOTEL.icon)
        addButton = createButton(binding.layoutTBEnd as LinearLayout,CommunityMaterial.Icon2.cmd_format_list_bulleted)
        extraButton = createButton(binding.layoutTBEnd as LinearLayout,null)
    }
}
