/*
 * Holds the mutable state for one row of a detail card, read by DetailSectionAdapter at bind time:
 * icon and tint, title, content, action label and listener, edit listener, right-hand icon and
 * colours. Only icon is fixed at construction; every other property is a plain stored value set
 * afterwards. key and hasContent are open so subclasses can redefine how a row is matched and when
 * its content line shows.
 */
package fr.cytelix.solica.interventions.details

import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.view.View
import androidx.annotation.ColorInt
import com.mikepenz.iconics.typeface.IIcon

open class DetailItem @JvmOverloads constructor(
    val icon: IIcon,
    @ColorInt var iconColor: Int? = -9276814
){
    /**
     * The default of Int.MAX_VALUE means content is never truncated by line count.
     */
    var maxLines: Int = Int.MAX_VALUE
        get() = field
        set(value) { field = value }
    /**
     * When true, the action label goes in the bottom text view instead of the inline one.
     */
    var actionAtBottom: Boolean = false
        get() = field
        set(value) {field = value}
    var actionClickListener: View.OnClickListener? = null
        get() = field
        set(value) {field = value}
    var actionTextColor: Int? = null
        get() = field
        set(value) { field = value}
    var actionLabel: String? = null
        get() = field
        set(value) { field = value}
    var content: CharSequence? = null
        get() = field
        set(value) { field = value }
    var editClickListener: View.OnClickListener? = null
        get() = field
        set(value) {field = value}
    var editable: Boolean = false
        get() = field
        set(value) {field = value}
    /**
     * Passed to the card binding as its description in both edit and default modes.
     */
    var editDescription: Int? = null
        get() = field
        set(value) {field = value}
    open var key: String? = null // Key matched against the selected keys of the section
        get() = field
        set(value) {field = value}
    var rightIcon: Drawable? = null
        get() = field
        set(value) { field = value}
    var rightIconTint: ColorStateList? = null
        get() = field
        set(value) {field = value}
    var textColor: Int? = null
        get() = field
        set(value) {field = value}
    var title: String? = null
        get() = field
        set(value){field = value}
    /**
     * When true, the adapter auto-links web URLs, email addresses and phone numbers found in
     * content.
     */
    var linkified: Boolean = false
        set(value){field = value}

    /**
     * Null and "" both count as having no content, which hides the content line.
     */
    open fun hasContent() = !content.isNullOrEmpty()
}
