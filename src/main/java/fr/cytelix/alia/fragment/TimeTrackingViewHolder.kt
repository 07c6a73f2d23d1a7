package fr.cytelix.alia.fragment

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.gms.internal.mlkit_vision_barcode.N5_2
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.typeface.IIcon

class TimeTrackingViewHolder {
    class BottomButtonView(context: Context) : LinearLayout(context) {

        /**
         * Both views must be assigned before text, setText or setIcon is used, or access throws
         * UninitializedPropertyAccessException.
         */
        lateinit var textView: TextView
        lateinit var imageView: ImageView

        var text: CharSequence
            get() = textView.text
            set(value) {
                textView.text = value
            }

        /**
         * value is a string resource id.
         */
        fun setText(value: Int) {
            textView.setText(value)
        }

        fun setIcon(icon: IIcon) {
            // Each call builds a new drawable.
            setIconDrawable(IconicsDrawable(context, icon).apply {
                N5_2.A(this, 24)
                N5_2.z(this, 2)
            })
        }

        fun setIconDrawable(drawable: Drawable) {
            imageView.setImageDrawable(drawable)
        }
    }
}
