/*
 * Lists the clip arts downloaded for the current user's company in a three-column grid.
 * onCreateView inflates the layout, builds the binding and attaches a SpecialRequestPresenter
 * adapter, then loads rows from the local CLIP_ART table straight away. The rows go to the
 * adapter's AsyncListDiffer, whose commit callback is a TaskRunnable. The host context is held as
 * a PhotoTaskHandle listener until the view is destroyed. While started, the fragment is
 * registered on the shared ColorEventBus, which is created lazily when absent.
 */
package fr.cytelix.solica.interventions.process.components.drawing

import app.badge.AnalyticsTracker
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.clicks.ClickHandler
import com.google.android.gms.internal.mlkit_common.o_2
import com.google.android.material.progressindicator.LinearProgressIndicator
import app.ui.binding.InflatedLayoutBinding
import androidx.recyclerview.widget.AsyncListDiffer
import events.BusSubscriber
import events.ColorEventBus
import fr.cytelix.alia.fragment.CallbackDispatcher
import fr.cytelix.solica.R
import fr.cytelix.solica.model.ClipArt
import fr.cytelix.solica.utils.jobs.JobApplication
import kotlinx.coroutines.y_2
import requests.SpecialRequestPresenter
import app.dispatch.TaskRunnable

class ClipArtFragment : Fragment(), BusSubscriber {
    var listener: PhotoTaskHandle? = null
    lateinit var adapter: SpecialRequestPresenter

    lateinit var binding: InflatedLayoutBinding

    override fun onAttach(context: Context) {
        context.let { super.onAttach(it) }
        try {
            // A host that does not implement PhotoTaskHandle does not stop the attach. The
            // ClassCastException is only printed and reported, and listener keeps its previous
            // value.
            listener = context as PhotoTaskHandle?
        } catch (exception: ClassCastException) {
            exception.printStackTrace()
            AnalyticsTracker.getInstance()
            AnalyticsTracker.logException(exception)
        }
    }

    override fun onCreateView(
        layoutInflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = layoutInflater.inflate(R.layout.drawing_menu, container, false)
        // Set again with a safe cast, because onDestroyView clears it. After the view is
        // recreated, listener is non-null only when the host implements PhotoTaskHandle.
        listener = context as? PhotoTaskHandle

        // Each lookup must return a view. A null result throws a NullPointerException naming the
        // resource, so a layout without these ids fails at view creation.
        val cardView = y_2.d(view, R.id.card) as ImageView?
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.card)
            )
        val progress = y_2.d(view, R.id.progress) as LinearProgressIndicator?
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.progress)
            )
        val recyclerView = y_2.d(view, R.id.content) as RecyclerView?
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.content)
            )
        val emptyTextView = y_2.d(view, R.id.text) as TextView?
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.text)
            )
        binding = InflatedLayoutBinding(
            view as CoordinatorLayout,
            cardView,
            progress,
            recyclerView,
            emptyTextView,
            17
        )



        val layoutManager = GridLayoutManager(context, 3)
        recyclerView.layoutManager = layoutManager

        // The adapter gets a CallbackDispatcher bound to this fragment. It must be assigned before
        // loadClipArts(), which reads the lateinit adapter and would throw if it were still unset.
        adapter = SpecialRequestPresenter(requireContext(), CallbackDispatcher(4, this))
        (binding.content as RecyclerView).adapter = adapter

        this.loadClipArts()
        (binding.card as ImageView).setOnClickListener(ClickHandler(28, this))

        return binding.root
    }

    /**
     * Cleared so the host is not held after the view is gone. onCreateView assigns it again.
     */
    override fun onDestroyView() {
        listener = null
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        // Both onStart and onStop create the bus singleton when it is missing, so register and
        // unregister never meet a null instance. Each registration here is paired with the
        // unregister in onStop.
        if (ColorEventBus.instance == null) {
            ColorEventBus.instance = ColorEventBus()
        }
        ColorEventBus.instance!!.bus.register(this)
    }

    override fun onStop() {
        if (ColorEventBus.instance == null) {
            ColorEventBus.instance = ColorEventBus()
        }
        ColorEventBus.instance!!.bus.unregister(this)
        super.onStop()
    }

    /**
     * Reads only rows whose COMPANY equals the current user's company id and whose DOWNLOADED
     * equals "1", both passed as bound arguments. A null currentUser throws here, so a user must
     * be logged in.
     */
    fun loadClipArts() {

        val arrayOfString = arrayOf(JobApplication.currentUser!!.companyId, "1")

        val cursor =
            JobApplication.instance.database.readableDatabase
                .query(
                    "CLIP_ART",
                    null,
                    "COMPANY = ? AND DOWNLOADED = ?",
                    arrayOfString,
                    null,
                    null,
                    null
                )
        // use closes the cursor once o_2.w has consumed it, even if that call throws.
        val arrayOfClipArt = cursor.use { o_2.w(ClipArt::class.java, it) }

        (adapter.differ as AsyncListDiffer<Any>).submitList(arrayOfClipArt as List<Any>, TaskRunnable(19, arrayOfClipArt, this))
    }

    companion object {
        const val INITIAL_STATE = 0x0
    }

}
