/*
 * RecyclerView adapter with two modes fixed by the constructor: type 0 shows special requests from
 * a plain list in items, and type 1 shows clip arts held in an AsyncListDiffer. Every overridden
 * method branches on type and casts items or differ to match, so these fields mean different
 * things in each mode. View holders are built by inflating a layout, looking up each required
 * child and throwing NullPointerException that names the first one not found. Taps are routed
 * through ActionClickListener with a kind number that depends on the mode.
 */
package requests

import android.content.Context
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.adapter2.ListAdapter
import androidx.recyclerview.widget.AsyncListDiffer
import app.adapter2.PdfViewHolder
import app.ui.binding.InflatedLayoutBinding
import app.ui.binding.ScrollCardBinding
import com.google.android.gms.internal.mlkit_vision_barcode.T_2
import com.google.android.material.card.MaterialCardView
import fr.cytelix.alia.activity.ActionClickListener
import fr.cytelix.alia.fragment.CallbackDispatcher
import fr.cytelix.alia.fragment.PositionItem
import fr.cytelix.solica.R
import fr.cytelix.solica.interventions.process.components.drawing.ShapeHolder
import fr.cytelix.solica.model.ClipArt
import fr.cytelix.solica.model.SpecialRequest
import com.bumptech.glide.load.engine.DiskCacheStrategy
import java.io.File
import java.text.DateFormat
import kotlinx.coroutines.y_2

// Type 0 lists special requests, any other type lists clip arts
class SpecialRequestPresenter :
    ListAdapter {
    /**
     * This is 0 or 1, depending on which constructor ran.
     */
    val type: Int
    val context: Context
    /**
     * Type 0: the mutable SpecialRequest list. Type 1: the CallbackDispatcher passed in, which may
     * be null.
     */
    var items: Any? = null
    /**
     * Type 1: the AsyncListDiffer holding the rows. Type 0: the row click callback, a
     * (SpecialRequest) -> Unit (ActionClickListener kind 16 calls it).
     */
    var differ: Any? = null
    val inflater: LayoutInflater

    constructor(context: Context) : super() {
        this.type = 0
        this.context = context
        this.inflater = LayoutInflater.from(context)
        // The list starts empty, so getItemCount returns 0 until rows are added to items.
        this.items = ArrayList<SpecialRequest>()
    }

    constructor(context: Context, callbackDispatcher: CallbackDispatcher?) : super() {
        this.type = 1
        this.context = context
        this.inflater = LayoutInflater.from(context)
        this.items = callbackDispatcher
        // This adapter receives the differ's updates, and PositionItem(1) is passed as its item
        // callback.
        this.differ = AsyncListDiffer(this, PositionItem(1))
    }

    override fun getItemCount(): Int {
        if (this.type != 0) {
            // currentList changes only once the differ has applied a submitted list, so the count
            // follows the latest applied list, not one still being compared.
            return (this.differ as AsyncListDiffer<Any>).currentList.size
        } else {
            return (this.items as List<SpecialRequest>).size
        }
    }

    override fun onBindViewHolder(holder: PdfViewHolder, position: Int) {
        if (this.type != 0) {
            val shapeHolder = holder as ShapeHolder
            val clipArt = (this.differ as AsyncListDiffer<Any>).currentList[position] as ClipArt
            val itemView = shapeHolder.itemView
            val file: File? = ClipArt.clipArtFile(itemView.context, clipArt)
            // The file is asserted non-null. When it does not exist on disk, the row loads no
            // image and its click listener is cleared, so a recycled row does not keep the
            // previous clip art's handler.
            if (file!!.exists()) {
                // Disk and memory caches are both skipped, so each bind reads the file again and
                // an overwritten file shows its new contents.
                com.bumptech.glide.Glide.with(this.context)
                    .load(file)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(shapeHolder.contextSource.secondView as ImageView)
                itemView.setOnClickListener(
                    ActionClickListener(
                        29, this, clipArt
                    )
                )
            } else {
                itemView.setOnClickListener(null)
            }
        } else {
            // In type 0, onCreateViewHolder builds only RequestViewHolder instances, so this cast
            // matches.
            val requestViewHolder = holder as RequestViewHolder
            val request = (this.items as List<SpecialRequest>)[position]
            val createdAt = request.createdAt
            val binding: InflatedLayoutBinding = requestViewHolder.binding
            (binding.title as TextView).setText(
                if (createdAt != null) {
                    // The date and time both use SHORT style in the device's default locale and
                    // time zone; a null createdAt sets null text instead.
                    DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT)
                        .format(request.createdAt)
                } else {
                    null
                }
            )
            (binding.footer as TextView).setText(request.question)
            T_2.j(requestViewHolder, request)
            (binding.content as MaterialCardView).setOnClickListener(
                ActionClickListener(
                    16, this, request
                )
            )
        }
    }

    /**
     * viewType is ignored, because the layout depends only on the adapter's type.
     */
    override fun onCreateViewHolder(viewType: Int, parent: RecyclerView): PdfViewHolder {
        if (this.type != 0) {
            val inflate = this.inflater.inflate(R.layout.pdfProgressSuffix, parent, false)
            val secondView = y_2.d(inflate, R.id.cardAnchorOffset23e) as ImageView?
            if (secondView != null) {
                // The root view is cast to LinearLayout, so this layout's root must be one.
                return ShapeHolder(ScrollCardBinding(inflate as LinearLayout, secondView, 3))
            }
            // Reached only when the image child is missing, and the message names that child's
            // resource.
            throw NullPointerException(
                "Missing required view with ID: ".plus(
                    inflate.resources.getResourceName(
                        R.id.cardAnchorOffset23e
                    )
                )
            )
        } else {
            val inflate = this.inflater.inflate(R.layout.badgeCountSmoke, parent, false)
            // The root MaterialCardView is passed as both of the binding's first two arguments.
            val cardView = inflate as MaterialCardView
            // Id of the first required view found missing
            var missingId = R.id.card
            val stateView = y_2.d(inflate, R.id.card) as ImageView?
            if (stateView != null) {
                // Each lookup that succeeds moves missingId on to the next view checked, so the
                // message names the first failure. For example, if card and content are found but
                // footer is not, the message names footer.
                missingId = R.id.content
                val dateView = y_2.d(inflate, R.id.content) as TextView?
                if (dateView != null) {
                    missingId = R.id.footer
                    val questionView = y_2.d(inflate, R.id.footer) as TextView?
                    if (questionView != null) {
                        val inflatedLayoutBinding = InflatedLayoutBinding(
                            cardView,
                            cardView,
                            stateView,
                            dateView,
                            questionView,
                            10
                        )
                        // Reached only when all three children were found.
                        return RequestViewHolder(inflatedLayoutBinding)
                    }
                }
            }
            // The message carries the resource name of whichever id was still unresolved.
            throw NullPointerException(
                "Missing required view with ID: ".plus(
                    inflate.resources.getResourceName(missingId)
                )
            )
        }
    }
}
