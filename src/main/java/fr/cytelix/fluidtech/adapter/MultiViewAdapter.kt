/*
 * Drives one RecyclerView in one of three modes, fixed by the constructor in viewType: fluid
 * container cards with optional checkboxes (0), ParcelableItem rows (1), or photo tiles loaded by
 * id (2). Every override switches on that mode, so the fields items, contextOrTracker and photoIds
 * hold different things per mode. In mode 0 they hold a FluidContainer array and a CheckableItem;
 * in mode 1 an item list, a Context and a listener; in mode 2 a Context, a LayoutInflater and the
 * photo id list. Each holder is built by looking up child views in a chain that throws and names
 * the first id that was not found.
 */
package fr.cytelix.fluidtech.adapter

import android.view.ViewGroup
import android.content.Context
import android.graphics.Matrix
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.DrawPdfScreenBinding
import app.ui.binding.FavoriteItemBinding
import binding.PhotoItemBinding
import app.clicks.ClickHandler
import com.google.android.material.card.MaterialCardView
import com.google.android.material.checkbox.MaterialCheckBox
import com.google.android.material.progressindicator.CircularProgressIndicator
import entity.EntitySelectionListener
import app.dao.DatabaseQueries
import fr.cytelix.alia.activity.ActionClickListener
import fr.cytelix.fluidtech.model.FluidContainer
import fr.cytelix.solica.interventions.process.components.pdf.PdfClickListener
import fr.cytelix.solica.model.ParcelableItem
import kotlinx.coroutines.y_2
import app.photos.loading.PhotoImageLoader
import favorites.RowHolder
import app.menu.CheckableItem
import ui.ViewInflater

// viewType selects the mode: containers (0), items (1) or photos (2)
class MultiViewAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Starts in container mode with an empty array, so getItemCount is 0 until items is replaced;
     * contextOrTracker stays null unless set from outside, which keeps checkboxes hidden.
     */
    constructor() {
        this.items = emptyArray<FluidContainer>()
        this.viewType = 0;
    }

    /**
     * Read as Array<FluidContainer> in mode 0 and as a List of ParcelableItem in mode 1; the photo
     * constructor stores its Context here.
     */
    var items: Any? = null
    /**
     * Read as a CheckableItem in mode 0, where null means no selection mode. It is the Context
     * used to inflate rows in mode 1 and the LayoutInflater made by the photo constructor in mode
     * 2.
     */
    var contextOrTracker: Any? = null
    /**
     * In mode 2 this is the list of photo ids that getItemCount, binding and selectByItemId index
     * into; the item constructor stores its EntitySelectionListener here instead.
     */
    @JvmField
    var photoIds: Any? = null
    /**
     * Fixed at construction; it is the only value the overrides below branch on.
     */
    val viewType: Int

    /**
     * The Context passed here is cast and used for inflation in mode 1, so onCreateViewHolder
     * needs it to be non-null.
     */
    constructor(items: ArrayList<ParcelableItem>?, context: Context?, tracker: EntitySelectionListener?) {
        viewType = 1;
        this.items = items
        contextOrTracker = context
        photoIds = tracker
    }

    /**
     * Builds the LayoutInflater once here, so each mode-2 row is inflated without fetching an
     * inflater again.
     */
    constructor(context: Context, photoIds: ArrayList<Long>?) {
        viewType = 2
        items = context
        this.photoIds = photoIds
        contextOrTracker = LayoutInflater.from(context)
    }

    /**
     * Modes 1 and 2 have named constants here, while mode 0 is compared as a bare literal in every
     * switch.
     */
    companion object {
        private const val VIEW_TYPE_ONE = 1
        private const val VIEW_TYPE_TWO = 2
    }

    /**
     * The count comes from the structure for the current mode: for example, three containers in
     * mode 0 give 3, and a photo list of five ids in mode 2 gives 5.
     */
    override fun getItemCount(): Int {
        return when (viewType) {
            0 -> (items as Array<*>).size
            VIEW_TYPE_ONE -> (items as List<*>).size
            else -> (photoIds as List<*>).size
        }
    }

    /**
     * The layout is chosen by the adapter's own mode field, not by the viewType argument passed in
     * by RecyclerView.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (this.viewType) {
            0 -> {
                val view1 = ViewInflater.inflate(parent, 2131558599, parent, false)
                val cardView = view1 as MaterialCardView
                // Id of the first child view that could not be found
                var missingId = 2131362055
                val box = y_2.d(view1, 2131362055) as MaterialCheckBox?
                if (box != null) {
                    missingId = 2131362866
                    val view3 = y_2.d(view1, 2131362866) as TextView?
                    if (view3 != null) {
                        missingId = 2131362891
                        val view4 = y_2.d(view1, 2131362891) as TextView?
                        if (view4 != null) {
                            missingId = 2131362902
                            val view5 = y_2.d(view1, 2131362902) as TextView?
                            if (view5 != null) {
                                missingId = 2131362904
                                val view6 = y_2.d(view1, 2131362904) as TextView?
                                if (view6 != null) {
                                    missingId = 2131362949
                                    val view7 = y_2.d(view1, 2131362949) as TextView?
                                    if (view7 != null) {
                                        // The inflated MaterialCardView is passed twice, once as
                                        // the binding root and once as the card.
                                        val binding = DrawPdfScreenBinding(
                                            cardView, cardView, box, view3, view4, view5, view6, view7
                                        )
                                        return CardViewHolder(binding)
                                    }
                                }
                            }
                        }
                    }
                }
                throw NullPointerException("Missing required view with ID: " + view1.resources.getResourceName(missingId))
            }

            1 -> {
                // Mode 1 inflates with contextOrTracker read as a Context, so a null or
                // non-Context value there fails at this cast.
                val view1 = LayoutInflater.from(contextOrTracker as Context)
                    .inflate(2131558507, parent, false)
                val cardView = view1 as MaterialCardView
                var missingId = 2131362366
                val view3 = y_2.d(view1, 2131362366) as ImageView?
                if (view3 != null) {
                    missingId = 2131362950
                    val view4 = y_2.d(view1, 2131362950) as TextView?
                    if (view4 != null) {
                        missingId = 2131362965
                        val view5 = y_2.d(view1, 2131362965) as TextView?
                        if (view5 != null) {
                            missingId = 2131362966
                            val view6 = y_2.d(view1, 2131362966) as TextView?
                            if (view6 != null) {
                                missingId = 2131362973
                                val view7 = y_2.d(view1, 2131362973) as TextView?
                                if (view7 != null) {
                                    val binding = FavoriteItemBinding(
                                        cardView, cardView, view3, view4, view5, view6, view7, 0
                                    )
                                    // RowHolder is built from the card alone, and the binding is
                                    // attached afterwards because onBindViewHolder reads its views
                                    // through rowHolder.binding.
                                    val rowHolder = RowHolder(cardView)
                                    rowHolder.binding = binding
                                    return rowHolder
                                }
                            }
                        }
                    }
                }
                throw NullPointerException("Missing required view with ID: " + view1.resources.getResourceName(missingId))
            }

            else -> {
                // Mode 2 reuses the LayoutInflater stored by the photo constructor.
                val view1 = (contextOrTracker as LayoutInflater)
                    .inflate(2131558493, parent, false)
                var missingId = 2131362317
                val view2 = y_2.d(view1, 2131362317) as ImageView?
                if (view2 != null) {
                    missingId = 2131362331
                    val view3 = y_2.d(view1, 2131362331) as ImageView?
                    if (view3 != null) {
                        missingId = 2131362597
                        val indicator = y_2.d(view1, 2131362597) as CircularProgressIndicator?
                        if (indicator != null) {
                            missingId = 2131362630
                            val layout = y_2.d(view1, 2131362630) as RelativeLayout?
                            if (layout != null) {
                                missingId = 2131362860
                                val view4 = y_2.d(view1, 2131362860) as TextView?
                                if (view4 != null) {
                                    missingId = 2131362883
                                    val view5 = y_2.d(view1, 2131362883) as TextView?
                                    if (view5 != null) {
                                        val layout1 = view1 as RelativeLayout
                                        val binding = PhotoItemBinding(
                                            layout1, view2, view3, indicator, layout, view4, view5, 6
                                        )
                                        return PhotoViewHolder(binding)
                                    }
                                }
                            }
                        }
                    }
                }
                throw NullPointerException("Missing required view with ID: " + view1.resources.getResourceName(missingId))
            }
        }
    }

    /**
     * Each branch casts the holder back to the type its mode created and resets everything a
     * recycled row could carry, including visibility, listeners and image state.
     */
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        if (this.viewType == VIEW_TYPE_ONE) {
            val viewHolder = viewHolder as RowHolder

            val item = (items as List<*>)[position] as ParcelableItem
            viewHolder.binding.idText.text = item.id
            // TextUtils.isEmpty is true for both null and "", so either value hides the label.
            // Visibility is set in both branches because a recycled row may have had it hidden.
            if (TextUtils.isEmpty(item.label)) {
                viewHolder.binding.labelText.visibility = View.GONE
            } else {
                viewHolder.binding.labelText.text = item.label
                viewHolder.binding.labelText.visibility = View.VISIBLE
            }

            if (TextUtils.isEmpty(item.unit)) {
                viewHolder.binding.unitText.visibility = View.GONE
            } else {
                viewHolder.binding.unitText.text = item.unit
                viewHolder.binding.unitText.visibility = View.VISIBLE
            }
            viewHolder.binding.amountText.text = item.amount.toString()

            // The item's enabled flag chooses between two drawables, replacing whatever image the
            // row showed before.
            viewHolder.binding.imageViewFavorite.setImageResource(
                if (item.enabled) {
                    2131231020
                } else {
                    2131230901
                }
            )
            // A new listener bound to this item replaces the one from the row's previous use.
            val clickListener = ActionClickListener(17, this, item)
            viewHolder.itemView.setOnClickListener(clickListener)

        } else if (this.viewType == VIEW_TYPE_TWO) {
            val viewHolder = viewHolder as PhotoViewHolder
            // The id is read through Number and converted to long, so a list of boxed Long or
            // Integer values both work.
            val photoId = (photoIds as List<*>)[position] as Number
            // The photo is looked up synchronously during the bind; a null result means no stored
            // photo matches this id.
            val entity = DatabaseQueries.findPhotoById(photoId.toLong())
            val b = viewHolder.binding
            // The commentary is hidden and the holder reset before loading starts, so nothing from
            // the previously shown photo remains while the new one loads.
            b.textViewCommentary.visibility = View.GONE
            viewHolder.reset()
            viewHolder.setLoading(true)
            // With no photo entity, loading is switched off again at once and a placeholder is
            // shown instead.
            if (entity == null) {
                viewHolder.setLoading(false)
                viewHolder.showPlaceholder()
            } else {
                val contentView = b.contentView
                // The matrix and scale type are reset because a recycled image view may still hold
                // the transform of a different photo.
                contentView.imageMatrix = Matrix()
                contentView.scaleType = ImageView.ScaleType.CENTER_INSIDE

                // The loader is created before the menu listener because PdfClickListener receives
                // it; loadImage runs last, after all views and listeners are in place.
                val loader = PhotoImageLoader(entity, viewHolder)

                // A null or blank comment keeps the commentary hidden; any other text is shown as
                // it is.
                entity.comment.let {
                    if (it.isNullOrBlank()) {
                        b.textViewCommentary.visibility = View.GONE
                    } else {
                        b.textViewCommentary.visibility = View.VISIBLE
                        b.textViewCommentary.text = it
                    }
                }

                val clickListener = PdfClickListener(8, viewHolder, loader)
                b.menu.setOnClickListener(clickListener)
                loader.loadImage()
            }
        } else {
            val viewHolder = viewHolder as CardViewHolder
            val c = (items as Array<FluidContainer>)[position]

            val context = viewHolder.itemView.context
            val b = viewHolder.holder
            (b.thirdView as TextView).text = c.name
            // Mixed containers show secondView in place of the fluid nature; unmixed ones show the
            // nature text and hide secondView.
            if (c.mixed) {
                b.bodyView.visibility = View.GONE
                b.secondView.visibility = View.VISIBLE
            } else {
                b.bodyView.visibility = View.VISIBLE
                (b.bodyView as TextView).text = c.fluidNature
                b.secondView.visibility = View.GONE
            }
            (b.fourthView as TextView).text = c.contentType?.getLabel(context)

            // A null remainingWeight becomes "?", while volume always goes through the same
            // numeric format string. Example: a container with no weight reading still shows its
            // formatted volume, with "?" as the first argument of the description.
            val remainingWeight: String = c.remainingWeight?.let { w -> context.getString(2131821386, w.toDouble()) } ?: "?"
            val volume = context.getString(2131821386, c.volume)
            val description = context.getString(2131821387, remainingWeight, volume)
            (b.toolbar as TextView).text = description

            val checkBox = b.actionButton as MaterialCheckBox
            // Removing the listener before isChecked is set stops a recycled row's old listener
            // from writing this bind's state into the tracker under another position.
            checkBox.setOnCheckedChangeListener(null)

            val tracker = contextOrTracker as CheckableItem?
            if (tracker?.isCheckable == true) {
                checkBox.visibility = View.VISIBLE
                val trackerSnapshot = contextOrTracker as CheckableItem?
                checkBox.isChecked = trackerSnapshot?.isItemChecked(position) ?: false
                checkBox.setOnCheckedChangeListener(
                    CheckedChangeListener(
                        this,
                        position
                    )
                )
                // In selection mode the row tap goes to a handler that is given the holder, not
                // the container.
                viewHolder.itemView.setOnClickListener(ClickHandler(9, viewHolder))
            } else {
                checkBox.visibility = View.GONE
                // Without selection, tapping the row passes this container, along with the
                // adapter, to ActionClickListener.
                viewHolder.itemView
                    .setOnClickListener(ActionClickListener(9, this, c))
            }
        }
    }

    /**
     * Redraws only the row showing the given photo id. For example, with photoIds [5, 9, 12],
     * itemId 9 gives index 1 and that row is rebound, while itemId 7 gives -1 and nothing changes.
     */
    fun selectByItemId(itemId: Long) {
        val index = (photoIds as List<*>).indexOfFirst { photoId -> itemId == (photoId as Number).toLong() }
        if (index > -1) {
            notifyItemChanged(index)
        }
    }
}
