/*
 * Binds an array of FluidBritedex records to card rows in a RecyclerView. onCreateViewHolder looks
 * up the card's sixteen child views and wraps them in a BritedexBinding. onBindViewHolder fills in
 * the type, nature, client label, parsed address, intervention and date, and hides each optional
 * block whose value is missing. Two pieces of shared state are read on every bind: cerfas, indexed
 * by adapter position, and selectionTracker, which chooses between a toggle listener and an action
 * listener. After a toggle, onItemClicked lets the caller redraw just that row.
 */
package fr.cytelix.fluidtech.adapter

import android.view.ViewGroup
import fr.cytelix.fluidtech.model.FluidBritedexValidator
import android.content.Context
import android.text.format.DateFormat
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.BritedexBinding
import com.google.android.gms.internal.mlkit_vision_barcode.T_2
import com.google.android.material.card.MaterialCardView
import com.google.gson.JsonNull
import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial
import entity.EntitySelectionListener
import upload.StatusIcon
import fr.cytelix.alia.activity.ActionClickListener
import fr.cytelix.fluidtech.model.FluidBritedex
import fr.cytelix.solica.model.Address
import fr.cytelix.solica.utils.Tools
import kotlinx.coroutines.y_2
import app.menu.CheckableItem
import ui.ViewInflater

/**
 * Shows one card per FluidBritedex. When selectionTracker is checkable, a tap toggles selection;
 * otherwise it runs an action on the britedex. cerfas must be assigned before the first count or
 * bind.
 */
class BritedexAdapter : RecyclerView.Adapter<BritedexViewHolder>() {
    /**
     * Indexed directly by adapter position, so its order is the display order; after it is
     * replaced, a notify call is needed before rows show the new contents.
     */
    lateinit var cerfas: Array<FluidBritedex>
    /**
     * When this is null or not checkable, the adapter is in plain mode: taps run the britedex
     * action and cards are never drawn as checked.
     */
    var selectionTracker: CheckableItem? = null
    var listener: EntitySelectionListener? = null

    /**
     * The child lookups form a chain in which the first null result stops all later lookups.
     * missingId is updated just before each lookup, so it always holds the id that failed. For
     * example, if the third image view is absent, the chain stops there and the exception names
     * the id assigned just before that lookup.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BritedexViewHolder {
        val view = ViewInflater.inflate(parent, 2131558598, parent, false)
        // Id of the first child view that could not be found
        var missingId = 2131362031
        val card = y_2.d(view, 2131362031) as MaterialCardView?
        if (card != null) {
            missingId = 2131362340
            val imageView1 = y_2.d(view, 2131362340) as ImageView?
            if (imageView1 != null) {
                missingId = 2131362341
                val imageView2 = y_2.d(view, 2131362341) as ImageView?
                if (imageView2 != null) {
                    missingId = 2131362343
                    val imageView3 = y_2.d(view, 2131362343) as ImageView?
                    if (imageView3 != null) {
                        missingId = 2131362346
                        val imageView4 = y_2.d(view, 2131362346) as ImageView?
                        if (imageView4 != null) {
                            missingId = 2131362353
                            val imageView5 = y_2.d(view, 2131362353) as ImageView?
                            if (imageView5 != null) {
                                missingId = 2131362383
                                val layout1 = y_2.d(view, 2131362383) as LinearLayout?
                                if (layout1 != null) {
                                    missingId = 2131362390
                                    val layout2 = y_2.d(view, 2131362390) as LinearLayout?
                                    if (layout2 != null) {
                                        missingId = 2131362397
                                        val layout3 = y_2.d(view, 2131362397) as LinearLayout?
                                        if (layout3 != null) {
                                            missingId = 2131362413
                                            val layout4 = y_2.d(view, 2131362413) as LinearLayout?
                                            if (layout4 != null) {
                                                missingId = 2131362850
                                                val textView1 = y_2.d(view, 2131362850) as TextView?
                                                if (textView1 != null) {
                                                    missingId = 2131362858
                                                    val textView2 = y_2.d(view, 2131362858) as TextView?
                                                    if (textView2 != null) {
                                                        missingId = 2131362868
                                                        val textView3 = y_2.d(view, 2131362868) as TextView?
                                                        if (textView3 != null) {
                                                            missingId = 2131362897
                                                            val textView4 = y_2.d(view, 2131362897) as TextView?
                                                            if (textView4 != null) {
                                                                missingId = 2131362934
                                                                val textView5 = y_2.d(view, 2131362934) as TextView?
                                                                if (textView5 != null) {
                                                                    missingId = 2131362937
                                                                    val textView6 = y_2.d(view, 2131362937) as TextView?
                                                                    if (textView6 != null) {
                                                                        // The inflated root itself must be a LinearLayout;
                                                                        // the cast throws for any other root type.
                                                                        val root = view as LinearLayout
                                                                        val binding = BritedexBinding(
                                                                            root, card, imageView1, imageView2,
                                                                            imageView3, imageView4, imageView5,
                                                                            layout1, layout2, layout3, layout4,
                                                                            textView1, textView2, textView3,
                                                                            textView4, textView5, textView6
                                                                        )
                                                                        return BritedexViewHolder(binding)
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some lookup returned null; getResourceName turns the numeric id into
        // its resource name for the message.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun getItemCount(): Int = cerfas.size

    /** A tapped row in selection mode is rebound, so its card shows the toggled state. */
    fun onItemClicked(position: Int) {
        notifyItemChanged(position)
    }

    /**
     * Every bind sets each view's text, visibility, checked state and click listener, because a
     * recycled holder still carries whatever the previously bound britedex left on it.
     */
    override fun onBindViewHolder(holder: BritedexViewHolder, i: Int) {
        val britedex: FluidBritedex = cerfas[i]
        val view: View = holder.itemView
        val ctx: Context = view.context
        with(holder.binding) {
            // Both null and empty installation types show "-", but fluidNature falls back only on
            // null, so an empty nature leaves the field blank.
            type.text = britedex.installationType?.takeIf { it.isNotEmpty() } ?: "-"
            nature.text = britedex.fluidNature ?: "-"
            // The label is read from the client's JSON object. A missing key or a JSON null gives
            // null, and an exception from asString is caught and also treated as absent. Example:
            // {"label": ""} survives the read but fails the empty check, so the label block is
            // hidden, the same as with {"label": null}.
            val label: String? = britedex.client?.let { client ->
                val json = client.jsonElement.asJsonObject
                try {
                    json.get("label")?.takeIf { it !is JsonNull }?.asString
                } catch (e: Exception) {
                    null
                }
            }?.takeIf { it.isNotEmpty() }
            if (label != null) {
                labelContainer.visibility = View.VISIBLE
                labelView.text = label
            } else {
                labelContainer.visibility = View.GONE
            }
            // Whether the address block shows depends only on parseAddress returning non-null; a
            // null result hides the whole block instead of leaving empty text.
            val address: Address? = FluidBritedexValidator.parseAddress(britedex)
            if (address != null) {
                addressContainer.visibility = View.VISIBLE
                addressView.text = address.getSpannable(ctx)
            } else {
                addressContainer.visibility = View.GONE
            }
            // A null or empty intervention label hides its whole container.
            val intervention: String? = britedex.interventionLabel?.takeIf { it.isNotEmpty() }
            if (intervention != null) {
                interventionContainer.visibility = View.VISIBLE
                interventionView.text = intervention
            } else {
                interventionContainer.visibility = View.GONE
            }
            // The let lambda ends in an assignment, so it yields Unit, which is never null; the
            // run branch therefore fires only when date itself is null. The date is formatted with
            // the date format from the user's locale settings.
            britedex.date?.let { date ->
                dateContainer.visibility = View.VISIBLE
                dateView.text = DateFormat.getDateFormat(ctx).format(date)
            } ?: run {
                dateContainer.visibility = View.GONE
            }
            // Reapplied on every bind so that any colour left on this recycled card by an earlier
            // bind is replaced with the theme's card background.
            val cardBackground = Tools.getThemeColor(ctx, fr.cytelix.solica.R.attr.card_background)
            card.setCardBackgroundColor(cardBackground)
            // Cleared first; each branch below then installs its own listener for this position.
            card.setOnClickListener(null)
            // Comparing the nullable result with true sends a null tracker to the plain-mode
            // branch.
            if (selectionTracker?.isCheckable == true) {
                val isSelected = selectionTracker?.isItemChecked(i) ?: false
                if(isSelected) {
                    // Selected rows pass a check StatusIcon, tinted from two theme attributes, to
                    // T_2.k; unselected rows take the same T_2.j call that plain mode uses.
                    T_2.k(
                        holder,
                        StatusIcon(
                            CommunityMaterial.Icon.cmd_check,
                            Tools.getThemeColor(ctx, fr.cytelix.solica.R.attr.attr_calendar_day_view_holder),
                            Tools.getThemeColor(ctx, fr.cytelix.solica.R.attr.attr_equipment_detail_fragment)
                        )
                    )
                } else {
                    T_2.j(holder, britedex)
                }
                card.isCheckable = true
                // Passing null removes MaterialCardView's own checked icon, so setting isChecked
                // below does not draw the default check mark.
                card.setCheckedIcon(null)
                card.isChecked = isSelected
                // The listener is built with this row's position and the selection state that was
                // just drawn.
                card.setOnClickListener(ItemClickListener(this@BritedexAdapter, i, isSelected))
            } else {
                // Both flags are cleared explicitly because this holder may last have been bound
                // while selection mode was on.
                card.isCheckable = false
                card.isChecked = false
                T_2.j(holder, britedex)
                // In plain mode a tap passes this britedex, along with the adapter, to
                // ActionClickListener instead of toggling selection.
                card.setOnClickListener(ActionClickListener(8, this@BritedexAdapter, britedex))
            }
        }
    }
}
