/*
 * Builds a bottom bar in code with three parts: a start button at one edge, a centered label, and
 * an end button at the other edge. Each part sits in its own LinearLayout with a fixed id, so
 * RelativeLayout rules can place the side groups against the middle one. Each button has a normal
 * look and a critical look, read once from XML attributes into private fields. The ButtonProperty
 * getters bundle one button's looks, and applyButtonProperty applies one of them to a button. The
 * init block reads the attributes, builds the views and sets the starting critical and hidden
 * states; callers can later change these with the public setters.
 */
package fr.cytelix.solica.utils.views

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import fr.cytelix.solica.R
import fr.cytelix.solica.utils.Tools

open class ButtonsBottomToolbar @JvmOverloads constructor(
        context: Context, set: AttributeSet
) : RelativeLayout(context, set, 0) {
  /**
   * The buttons and the label are created in init and are never replaced, so callers can keep
   * references to them.
   */
  val startButton: MaterialButton
  val textView: TextView
  val endButton: MaterialButton
  /**
   * These looks are read once in init and never change. Text or an icon is null when its attribute
   * is not set, and each color falls back to a theme color.
   */
  private val endText: String?
  private val endIcon: Drawable?
  private val endColor: Int
  private val endBackgroundColor: Int
  private val endCriticalText: String?
  private val endCriticalIcon: Drawable?
  private val endCriticalColor: Int
  private val endCriticalBackgroundColor: Int
  private val startText: String?
  private val startIcon: Drawable?
  private val startColor: Int
  private val startBackgroundColor: Int
  private val startCriticalText: String?
  private val startCriticalIcon: Drawable?
  private val startCriticalColor: Int
  private val startCriticalBackgroundColor: Int
  /**
   * A new ButtonProperty is built from the fields on each access, so nothing is cached.
   */
  private val startButtonProperty: ButtonProperty
    get() = ButtonProperty(
        startText,
        startIcon,
        startColor,
        startBackgroundColor,
        startCriticalText,
        startCriticalIcon,
        startCriticalColor,
        startCriticalBackgroundColor
    )
  private val endButtonProperty: ButtonProperty
    get() = ButtonProperty(
        endText,
        endIcon,
        endColor,
        endBackgroundColor,
        endCriticalText,
        endCriticalIcon,
        endCriticalColor,
        endCriticalBackgroundColor
    )

  /**
   * Zero insets and corner radius let the button fill the bar's height with square edges. Long
   * labels stay on one line and end with an ellipsis.
   */
  fun createButton(): MaterialButton {
    val button = MaterialButton(context, null, R.attr.buttonStyleSmall)
    button.insetTop = 0
    button.insetBottom = 0
    button.cornerRadius = 0
    button.maxLines = 1
    button.ellipsize = TextUtils.TruncateAt.END
    return button
  }

  /**
   * Changes only the end button's text, icon and colors; its visibility and click listener stay as
   * they are.
   */
  fun setEndButtonCritical(critical: Boolean) =
    applyButtonProperty(endButton, critical, endButtonProperty)

  /**
   * INVISIBLE rather than GONE hides the button but keeps the space it takes up in the layout.
   */
  fun setEndButtonHidden(hidden: Boolean) {
    endButton.visibility = if (hidden) View.INVISIBLE else View.VISIBLE
  }

  fun setOnClickListenerEndButton(listener: OnClickListener?) {
    endButton.setOnClickListener(listener)
  }

  fun setOnClickListenerStartButton(listener: OnClickListener?) {
    startButton.setOnClickListener(listener)
  }

  fun setStartButtonCritical(critical: Boolean) =
    applyButtonProperty(startButton, critical, startButtonProperty)

  fun setStartButtonHidden(hidden: Boolean) {
    startButton.visibility = if (hidden) View.INVISIBLE else View.VISIBLE
  }

  fun setText(text: CharSequence) {
    textView.text = text
  }

  fun setTextColor(color: Int) =
    textView.setTextColor(color)


  companion object {
    // The text color also tints the icon and, once masked, the ripple. So one color value controls
    // three parts of the button.
    @JvmStatic
    fun applyButtonProperty(
      button: MaterialButton, critical: Boolean, property: ButtonProperty
    ) {
      if (critical) {
        button.text = property.criticalText
        button.icon = property.criticalIcon
        val color = property.criticalColor
        button.setTextColor(color)
        button.iconTint = ColorStateList.valueOf(color)
        button.backgroundTintList = ColorStateList.valueOf(property.criticalBackgroundColor)
        // Ripple uses a translucent version of the color
        button.rippleColor = ColorStateList.valueOf(color and 0x1effffff)
      } else {
        button.text = property.text
        button.icon = property.icon
        val color = property.color
        button.setTextColor(color)
        button.iconTint = ColorStateList.valueOf(color)
        button.backgroundTintList = ColorStateList.valueOf(property.backgroundColor)
        // The mask keeps the RGB bits and ANDs the alpha with 0x1e. For example, opaque 0xFF2196F3
        // becomes 0x1E2196F3.
        button.rippleColor = ColorStateList.valueOf(color and 0x1effffff)
      }
    }
  }

  init {
    // These theme colors are the fallbacks for any color attribute not set in the layout XML.
    val defaultBackgroundColor = Tools.getThemeColor(
        context, R.attr.colorBackground
    )
    val defaultTextColor = Tools.getThemeColor(
        context, R.attr.colorAccent
    )
    val defaultCriticalBackgroundColor = Tools.getThemeColor(
        context, R.attr.colorCritical
    )
    val defaultCriticalColor = Tools.getThemeColor(
        context, R.attr.colorOnCritical
    )
    // The numeric indexes below are positions in R.styleable.ButtonsBottomToolbar and must stay
    // in step with that array's order.
    val array = getContext().obtainStyledAttributes(
        set, R.styleable.ButtonsBottomToolbar, 0, 0
    )
    // The start group is aligned to the parent's start, and its end edge is bounded by the middle
    // group's start.
    val layout = LinearLayout(getContext())
    layout.id = R.id.buttons_toolbar_start_buttons_id
    layout.gravity = Gravity.START or Gravity.CENTER_VERTICAL
    var params = LayoutParams(
        LayoutParams.WRAP_CONTENT,
        LayoutParams.MATCH_PARENT
    )
    params.addRule(ALIGN_PARENT_START)
    // This rule refers to the middle group by its id, so that id must not change.
    params.addRule(START_OF, R.id.buttons_toolbar_middle_group_id)
    layout.layoutParams = params
    startButton = createButton()
    startButton.iconGravity = MaterialButton.ICON_GRAVITY_START
    startButton.layoutParams = LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.WRAP_CONTENT,
        LinearLayout.LayoutParams.MATCH_PARENT
    )
    layout.addView(startButton)
    addView(layout)
    val layout1 = LinearLayout(getContext())
    layout1.id = R.id.buttons_toolbar_middle_group_id
    layout1.gravity = Gravity.CENTER
    params = LayoutParams(
        LayoutParams.WRAP_CONTENT,
        LayoutParams.WRAP_CONTENT
    )
    params.addRule(CENTER_IN_PARENT)
    // Reserves toolbar_height pixels on each side of the middle group, which keeps the label away
    // from the side buttons.
    val margin = layout1.resources.getDimensionPixelSize(R.dimen.toolbar_height)
    params.setMarginEnd(margin)
    params.setMarginStart(margin)
    layout1.layoutParams = params
    textView = TextView(layout1.context)
    textView.gravity = Gravity.CENTER
    textView.textSize = 15f
    textView.layoutParams = LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.WRAP_CONTENT,
        LinearLayout.LayoutParams.MATCH_PARENT
    )
    layout1.addView(textView)
    addView(layout1)
    // The end group mirrors the start group: it is aligned to the parent's end and begins where
    // the middle group ends.
    val layout2 = LinearLayout(getContext())
    layout2.id = R.id.buttons_toolbar_end_buttons_id
    layout2.gravity = Gravity.END or Gravity.CENTER_VERTICAL
    params = LayoutParams(
        LayoutParams.WRAP_CONTENT,
        LayoutParams.MATCH_PARENT
    )
    params.addRule(ALIGN_PARENT_END)
    params.addRule(END_OF, R.id.buttons_toolbar_middle_group_id)
    layout2.layoutParams = params
    endButton = createButton()
    endButton.iconGravity = MaterialButton.ICON_GRAVITY_END
    endButton.layoutParams = LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.WRAP_CONTENT,
        LinearLayout.LayoutParams.MATCH_PARENT
    )
    layout2.addView(endButton)
    addView(layout2)
    // Index 1 gives the bar background and index 0 gives the label color.
    setBackgroundColor(
        array.getColor(
            1,
            defaultBackgroundColor
        )
    )
    setTextColor(array.getColor(0, defaultTextColor))
    // The start button's normal look uses indexes 18–21 and its critical look uses 13–16. Its
    // hidden flag is 17 and its starting critical flag is 12. The end button follows the same
    // pattern 10 lower: 8–11, 3–6, 7 and 2.
    startText = array.getString(20)
    startIcon = array.getDrawable(19)
    startColor = array.getColor(21, defaultTextColor)
    startBackgroundColor = array.getColor(
        18, defaultBackgroundColor
    )
    startCriticalText = array.getString(15)
    startCriticalIcon = array.getDrawable(14)
    startCriticalColor = array.getColor(
        16, defaultCriticalColor
    )
    startCriticalBackgroundColor = array.getColor(
        13,
        defaultCriticalBackgroundColor
    )
    endText = array.getString(10)
    endIcon = array.getDrawable(9)
    endColor = array.getColor(11, defaultTextColor)
    endBackgroundColor = array.getColor(
        8, defaultBackgroundColor
    )
    endCriticalText = array.getString(5)
    endCriticalIcon = array.getDrawable(4)
    endCriticalColor = array.getColor(
        6, defaultCriticalColor
    )
    endCriticalBackgroundColor = array.getColor(
        3,
        defaultCriticalBackgroundColor
    )
    // When the hidden attribute is not set, its default of false leaves the button visible.
    startButton.visibility =
      if (array.getBoolean(17, false))
        INVISIBLE
      else
        VISIBLE
    endButton.visibility =
      if (array.getBoolean(7, false))
        INVISIBLE
      else
        VISIBLE
    // This must run after every start and end field above is assigned, because the property
    // getters read them. Moving it earlier would pass unset values.
    applyButtonProperty(
        startButton,
        array.getBoolean(12, false),
        startButtonProperty
    )
    applyButtonProperty(
        endButton,
        array.getBoolean(2, false),
        endButtonProperty
    )
    // The array is recycled only after the last attribute read; it must not be touched after this.
    array.recycle()
  }
}
