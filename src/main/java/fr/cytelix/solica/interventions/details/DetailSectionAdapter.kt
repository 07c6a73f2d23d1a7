/*
 * Renders a list of DetailItem rows inside one card section, with an optional title header, as a
 * SectionHeader configured with the card and title layouts. getItemViewHolder binds each row's
 * views by hand, the header methods show or hide the title, and onBindItemViewHolder maps every
 * DetailItem property onto those views. Two public flags steer binding: selectedKeys highlights
 * rows whose key is listed, and editMode swaps the action texts for an edit icon. Both are read on
 * each bind, so a change shows only on rows bound afterwards.
 */
package fr.cytelix.solica.interventions.details

import android.text.util.Linkify
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.google.android.material.card.MaterialCardView
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.utils.colorInt
import com.mikepenz.iconics.utils.sizeDp
import app.ui.binding.VariantViewBinding
import app.ui.binding.SingleTextBinding
import fr.cytelix.solica.R
import fr.cytelix.solica.utils.Tools
import java.util.Locale
import section.SectionConfig
import section.SectionHeader

/**
 * An adapter used to display a card in a recycler view with a set of rows inside.
 *
 * Each row can display a left icon, a label and a value (optional)
 */
class DetailSectionAdapter(
    private val sectionTitle: String?,
    @JvmField val detailItems: List<DetailItem>
) : SectionHeader(
    SectionConfig()
        .layout(R.layout.layout_detail_card)
        .headerLayout(R.layout.layout_card_title)
        .build()
) {

    // Data
    @JvmField var selectedKeys: List<String>? = null
    /**
     * In edit mode, editable rows show the edit icon and all action texts are hidden.
     */
    @JvmField var editMode = false

    /**
     * There is one row per DetailItem; the header is counted separately by SectionHeader.
     */
    override fun getItemCount(): Int = detailItems.size

    override fun getItemViewHolder(view: View): RecyclerView.ViewHolder {
        // The inflated row root must be a MaterialCardView, or this cast throws.
        val cardView = view as MaterialCardView
        // Id of the first child view that could not be found
        var missingId = R.id.imageViewEdit
        // Views are looked up one after another, and missingId always names the view being looked
        // up, so the exception below reports the first absent one. For example, if imgAction is
        // missing, the chain stops with missingId set to R.id.imgAction.
        val imageViewEdit = ViewBindings.findChildViewById<ImageView>(view, missingId)
        if (imageViewEdit != null) {
            missingId = R.id.imgAction
            val imgAction = ViewBindings.findChildViewById<ImageView>(view, missingId)
            if (imgAction != null) {
                missingId = R.id.imageViewRightIcon
                val imageViewRightIcon = ViewBindings.findChildViewById<ImageView>(view, missingId)
                if (imageViewRightIcon != null) {
                    missingId = R.id.layoutContent
                    val layoutContent = ViewBindings.findChildViewById<LinearLayout>(view, missingId)
                    if (layoutContent != null) {
                        missingId = R.id.layoutTitle
                        val layoutTitle = ViewBindings.findChildViewById<LinearLayout>(view, missingId)
                        if (layoutTitle != null) {
                            missingId = R.id.textViewAction
                            val textViewAction = ViewBindings.findChildViewById<TextView>(view, missingId)
                            if (textViewAction != null) {
                                missingId = R.id.textViewActionBottom
                                val textViewActionBottom = ViewBindings.findChildViewById<TextView>(view, missingId)
                                if (textViewActionBottom != null) {
                                    missingId = R.id.textViewContent
                                    val textViewContent = ViewBindings.findChildViewById<TextView>(view, missingId)
                                    if (textViewContent != null) {
                                        missingId = R.id.lblAction
                                        val lblAction = ViewBindings.findChildViewById<TextView>(view, missingId)
                                        if (lblAction != null) {
                                            // The card is passed twice because it serves both as
                                            // the root and as the card view of the binding.
                                            val binding = VariantViewBinding(
                                                cardView, cardView, imageViewEdit, imgAction, imageViewRightIcon,
                                                layoutContent, layoutTitle, textViewAction, textViewActionBottom,
                                                textViewContent, lblAction
                                            )
                                            return CardDetailsViewHolder(binding)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // This is reached only when a lookup above returned null.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun getHeaderViewHolder(v: View): RecyclerView.ViewHolder {
        return DetailsHeaderHolder(SingleTextBinding.bind(v))
    }

    override fun onBindHeaderViewHolder(holder: RecyclerView.ViewHolder) {
        (holder as DetailsHeaderHolder).binding.apply {
            // A null or empty title hides the header text instead of leaving a blank line.
            if (sectionTitle.isNullOrEmpty()) {
                textView.isVisible = false
            } else {
                textView.text = sectionTitle
                textView.isVisible = true
            }
        }
    }

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as CardDetailsViewHolder

        val context = holder.itemView.context

        val item = detailItems[position]

        // Define item icon
        holder.binding.imgAction.setImageDrawable(
            IconicsDrawable(context, item.icon).apply {
                // A null iconColor keeps IconicsDrawable's default colour.
                item.iconColor?.let { colorInt = it }
                sizeDp = 6
            }
        )

        // Calculate primary color of card
        val contentColor = item.textColor ?: Tools.getColorFromAttr(context, R.attr.colorText)

        // Update title UI
        holder.binding.lblAction.apply {
            val title = item.title
            text = if (!title.isNullOrEmpty()) {
                // Only the first character is upper-cased, so "date de début" becomes "Date de
                // début"; one character can grow, as "ß" becomes "SS".
                title[0].toString().uppercase(Locale.getDefault()) + title.subSequence(1, title.length)
            } else {
                title
            }

            // The field is copied to a local so the null check and the lookup use the same list.
            val selectedKeysCopy = this@DetailSectionAdapter.selectedKeys
            // A row is highlighted with colorSelected only when it has a key and that key appears
            // in selectedKeys; otherwise the title uses contentColor.
            if (item.key != null && selectedKeysCopy != null && item.key in selectedKeysCopy) {
                setTextColor(Tools.getColorFromAttr(context, R.attr.colorSelected))
            } else {
                setTextColor(contentColor)
            }
        }

        // Update details UI
        holder.binding.textViewContent.apply {
            setTextColor(contentColor)
            if (item.hasContent()) {
                // Both branches reset the link settings because recycled holders keep old values.
                // autoLinkMask is set before text because TextView applies linking when text is
                // assigned.
                if(item.linkified){
                    linksClickable = true
                    autoLinkMask = Linkify.WEB_URLS or Linkify.EMAIL_ADDRESSES or Linkify.PHONE_NUMBERS
                } else {
                    linksClickable = false
                    autoLinkMask = 0
                }
                text = item.content
                maxLines = item.maxLines
                isVisible = true
            } else {
                // Clearing the text stops a recycled view from holding the previous row's content
                // while hidden.
                text = null
                isVisible = false
            }
        }

        // Display right icon
        holder.binding.imageViewRightIcon.apply {
            val icon = item.rightIcon
            if (icon != null) {
                setImageDrawable(icon)
                // A null tint clears any tint left over from an earlier row.
                imageTintList = item.rightIconTint
                isVisible = true
            } else {
                isVisible = false
            }
        }

        // Initialise item views
        val editButton: ImageView = holder.binding.imageViewEdit
        val actionButton: TextView = holder.binding.textViewAction
        val actionButton2: TextView = holder.binding.textViewActionBottom

        if (editMode) {
            // Mode is edit
            // Set up edit button
            if (item.editable) {
                editButton.isVisible = true
                // Non-editable rows are bound with a null listener instead of editClickListener.
                holder.bindCard(clickListener = item.editClickListener, description = item.editDescription)
            } else {
                editButton.isVisible = false
                holder.bindCard(clickListener = null, description = item.editDescription)
            }
            actionButton.isVisible = false
            actionButton2.isVisible = false
        } else {
            // Mode is default

            // Hide edit button
            editButton.isVisible = false

            // Hide all action buttons if there's no click listener
            if (item.actionClickListener == null) {
                actionButton.isVisible = false
                actionButton2.isVisible = false
                holder.bindCard(clickListener = null, description = item.editDescription)
                // Returning early skips action placement, and the card is bound with no listener.
                return
            }

            // Position label in the right action button
            val actionButtonContainer = if (item.actionAtBottom) actionButton2 else actionButton
            actionButtonContainer.text = item.actionLabel
            actionButtonContainer.isVisible = true
            actionButtonContainer.setTextColor(
                item.actionTextColor ?: Tools.getColorFromAttr(context, R.attr.colorTextLink)
            )

            // Hide the other button
            val hiddenActionButtonContainer = if (item.actionAtBottom) actionButton else actionButton2
            hiddenActionButtonContainer.isVisible = false
            // In default mode the card gets the action listener, while editDescription is still
            // passed as the description.
            holder.bindCard(clickListener = item.actionClickListener, description = item.editDescription)
        }
    }
}
