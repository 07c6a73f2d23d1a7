/*
 * Lists annotatable PDF files with a count header at position 0 and one row per file after it,
 * each showing the file name and a thumbnail of its first page. Binding posts loadThumbnail, which
 * applies a cached bitmap at once, fetches a missing file through PdfLoadCallback2, or renders a
 * file already on disk on a single background thread. The renderer stores its result in
 * bitmapCache, which is shared with the adapter, and posts it back to the main thread. When a
 * fetch finishes, the row is notified again, so the next bind finds the file and renders it.
 */
package fr.cytelix.solica.interventions.process.components.pdf

import android.view.ViewGroup
import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import common.CommonHelpers
import app.ui.binding.FormBinding2
import fr.cytelix.alia.fragment.BitmapSizeCache
import fr.cytelix.solica.R
import fr.cytelix.solica.model.AnnotateFile
import fr.cytelix.solica.users.AppModule
import fr.cytelix.solica.utils.jobs.JobApplication
import fr.cytelix.solica.utils.views.ViewSquareImage
import headers.CountHeaderHolder
import kotlinx.coroutines.y_2
import app.ui.ViewStringHelpers
import java.io.File
import java.util.concurrent.Executors

class PdfFilesAdapter(
    val context: Context,
    val files: ArrayList<AnnotateFile>,
    val presenter: ComponentHolder
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemViewType(position: Int): Int {
        // Only position 0 is the header; getItemCount adds one row for it.
        return if (position == 0) 1 else 2
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is PageViewHolder) {

            // Rows are shifted by the header, so position 1 shows files[0].
            val annotateFile = files[position - 1]
            val binding = holder.pageData
            val title = binding.primary as TextView
            title.text = annotateFile.originalName

            // Clearing the bitmap first keeps a recycled row from showing the previous file's
            // thumbnail while the new one loads.
            val imageView = binding.secondary as ViewSquareImage

            // Reset recycled view content
            imageView.setImageBitmap(null)

            // Posted so that the image view has its measured size
            imageView.post { loadThumbnail(annotateFile, position, holder) }

            // Click listener

            val clickListener = PdfClickListener(0, this, annotateFile)
            holder.itemView.setOnClickListener(clickListener)
        } else if (holder is CountHeaderHolder) {
            val binding = holder.binding
            val textView = binding.secondary
            // The plural text is chosen from files.size, so it follows the list length rather than
            // the number of rendered thumbnails.
            textView.text =
                context.resources.getQuantityText(R.plurals.annotate_file_label, files.size)
        }
    }

    private fun loadThumbnail(
        annotateFile: AnnotateFile,
        position: Int,
        holder: RecyclerView.ViewHolder
    ) {
        val binding: FormBinding2 = (holder as PageViewHolder).pageData

        // These sizes become the bitmap size; a zero width or height makes createBitmap throw
        // inside the renderer, which then delivers a null bitmap.
        val maxWidth: Int = (binding.secondary as ViewSquareImage).width
        val maxHeight: Int = (binding.secondary as ViewSquareImage).height

        val callback: (Bitmap?) -> Unit = { bitmap ->
            (holder.pageData.secondary as ViewSquareImage).setImageBitmap(bitmap)
        }

        // Thumbnails are cached by file id, so the same file shown again skips rendering.
        val bitmap = bitmapCache.get(annotateFile.id)
        if (bitmap == null) {
            val file: File = annotateFile.getFile(context)
            if (!file.exists()) {
                // A file not on disk is downloaded first; its callback notifies this position, and
                // the rebind that follows comes back through this method and finds the file.
                AnnotateFile.fetchFile(
                    context,
                    JobApplication.currentUser!!.company.forModule(AppModule.SOLI),
                    annotateFile,
                    PdfLoadCallback2(this, position)
                )
            } else {
                // The single-thread executor renders one file at a time, in the order the rows
                // were bound.
                val executor = renderExecutor
                val handler = Handler(Looper.getMainLooper())

                executor.execute(
                    PdfPageRenderer(
                        this,
                        file,
                        maxWidth,
                        maxHeight,
                        handler,
                        annotateFile,
                        callback
                    )
                )
            }

        } else {
            // A cache hit is applied at once on the main thread, with no background work.
            callback(bitmap as Bitmap)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == 1) {
            return CommonHelpers.createCountHeaderHolder(parent)
        }
        val view = ViewStringHelpers.inflateView(parent, R.layout.item_pdf_view, parent, false)
        // missingId tracks which required view was being looked up, so the exception below names
        // the one that was not found.
        var missingId = 2131362317
        val image = y_2.d(view, 2131362317) as ViewSquareImage?
        if (image != null) {
            missingId = 2131362847
            val title = y_2.d(view, 2131362847) as TextView?
            if (title != null) {
                val layout = view as LinearLayout
                return PageViewHolder(FormBinding2(layout, image, title, 0))
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun getItemCount(): Int {
        return files.size + 1
    }

    private val renderExecutor = Executors.newSingleThreadExecutor()

    val bitmapCache: BitmapSizeCache
    init {
        // maxMemory is in bytes, so this gives kibibytes; with 256 MiB available, max is 262144
        // and the cache gets 32768.
        val max = Runtime.getRuntime().maxMemory() / 1024
        val cacheSize = max / 8
        bitmapCache = BitmapSizeCache(cacheSize.toInt(), 1)
    }
    }
