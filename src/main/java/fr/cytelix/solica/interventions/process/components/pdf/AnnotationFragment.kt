/*
 * Runs one intervention step where a PDF is chosen, shown in binding.appBar and annotated, with
 * flagged annotations stored as the step's data. onCreate reads stepName, then onCreateView either
 * loads the step's stored file through loadAnnotations or shows the chooser from
 * displayView(false). Loading merges this step's annotations with those of the intervention's
 * other steps, while setEditable writes the flagged ones back and refresh queues upload and sync.
 * The lateinit binding is shared with ToolClickListener and PdfLoadCallback, so none of them may
 * run before onCreateView.
 */
package fr.cytelix.solica.interventions.process.components.pdf

import android.content.res.ColorStateList
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import app.badge.AnalyticsTracker
import compat.ThemeColors
import androidx.activity.result.contract.ActivityResultContracts.OpenDocument
import app.dao.DatabaseQueries
import app.ui.binding.PdfAnnotationBinding
import com.google.android.gms.internal.mlkit_vision_barcode.N5_2
import com.google.android.gms.internal.mlkit_vision_barcode.Z3_2
import com.google.android.gms.internal.mlkit_vision_barcode.t0_2
import com.google.gson.JsonArray
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial
import fr.cytelix.basemodule.controller.WizardStepController
import fr.cytelix.solica.R
import fr.cytelix.solica.interventions.process.StepFragment
import fr.cytelix.solica.model.AnnotateFile
import fr.cytelix.solica.model.StepData
import fr.cytelix.solica.users.AppModule
import fr.cytelix.solica.utils.StepDataType
import fr.cytelix.solica.utils.Tools
import fr.cytelix.solica.utils.jobs.JobApplication
import fr.cytelix.utils.RecordStatus
import java.io.FileNotFoundException
import parser.JsonParser

open class AnnotationFragment : StepFragment() {

    /**
     * Keeps only PagePoint annotations whose flagged is true and stores them as {"annotations":
     * [...]} under stepName. For example, 4 annotations of which 3 are PagePoints and 1 is flagged
     * give an array of one item. Failures are logged and shown with saveFailed instead of being
     * thrown.
     */
    override fun setEditable(value: Boolean) {
        try {
            // keep the flagged annotations and save them
            val annotations = binding.appBar.annotations
            val flaggedAnnotations = annotations.mapNotNull { annotation ->
                if (annotation is PagePoint) {
                    annotation
                } else {
                    null
                }
            }.filter { it.flagged }

            val jso = JsonArray()
            flaggedAnnotations.forEach { jso.add(it.toJson()) }

            val json = JsonObject()
            json.add("annotations", jso)

            StepData.saveStepData(
                interventionId,
                order,
                stepName,
                json.toString(),
                StepDataType.PDF_ANNOTATION,
                true
            )
        } catch (e: Exception) {
            AnalyticsTracker.logException(e)
            t0_2.t(binding.root, R.string.saveFailed, 0)
        }
    }


    /**
     * Does nothing without an intervention or a current user with a company. The file upload is
     * queued only when a stored file exists and always before the step result update.
     */
    override fun refresh() {
        val intervention = intervention ?: return
        val authUser = JobApplication.currentUser
        val authCompany = authUser?.company
        if (authUser != null && authCompany != null) {
            // first check if we have an annotate file locally
            val file = DatabaseQueries.findAnnotateFileForStep(interventionId, order)
            if (file != null) {
                // upload the current file
                JobApplication.instance.appManager.enqueueUploadOneAnnotateFile(file, intervention, authCompany)
            }
            // sync the annotations
            JobApplication.instance.appManager.enqueueUpdateStepResult(intervention, order, authCompany)
        }
    }

    /**
     * Null until onCreate reads a usable "name". It keys the step data read and written here, and
     * becomes an empty string when a picked file is saved.
     */
    private var stepName: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // the name of the file

        val form = stepType?.form
        if (form != null) {
            val form_json = form.getJsonElement().asJsonArray
            // An empty form leaves stepName null, and only the first entry is read; a missing,
            // JSON null or unreadable name also gives null through the try.
            val form_array = if (!form_json.isEmpty()) form_json else null
            if (form_array != null) {
                val json = form_array[0].asJsonObject
                stepName = try {
                    json.get("name")?.takeIf { it !is JsonNull }?.asString
                } catch (e: Exception) {
                    null
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Assigned first because displayView, loadAnnotations and updateDrawButton all read
        // binding.
        binding = PdfAnnotationBinding.inflate(inflater, container, false)

        // verify if we need to open a file
        if (isRead) {
            // the step is read only show the annotation without any edit option
            displayView(true)

            // Read-only mode hides the draw toggle and attaches no listeners; without a stored
            // file the view stays empty.
            binding.secondView.hide()
            binding.appBar.canDraw = false



            // load the annotations
            val file = DatabaseQueries.findAnnotateFileForStep(interventionId, order)
            if (file != null) {
                // we have a file
                loadAnnotations(file)
            }

        } else {

            // first check if we have a file in the modification
            val file = DatabaseQueries.findAnnotateFileForStep(interventionId, order)
            if (file != null) {
                // we have a local file
                displayView(true)
                loadAnnotations(file)
            }


            if (file == null) {
                // there is no file we need to show the file chooser
                displayView(false)
            }

            // Drawing starts off even with a loaded file. secondView (action 0) toggles it, and
            // actionButton (action 1) opens the PDF picker.
            binding.appBar.canDraw = false
            binding.appBar.onAnnotationsChangedListener = annotationsListener
            binding.secondView.setOnClickListener(ToolClickListener(this, 0))
            binding.actionButton.setOnClickListener(ToolClickListener(this, 1))

            updateDrawButton()
        }

        return binding.root
    }

    /**
     * Set in onCreateView; reading it earlier throws UninitializedPropertyAccessException.
     */
    internal lateinit var binding: PdfAnnotationBinding

    /**
     * Updates the draw button according to the drawing state of the annotatePdfView
     */
    internal fun updateDrawButton() {
        // On shows ic_draw tinted primaryVariant; off shows ic_draw_off tinted with the theme's
        // secondary color.
        if (binding.appBar.canDraw) {
            binding.secondView.setImageResource(R.drawable.ic_draw)
            binding.secondView.backgroundTintList =
                ColorStateList.valueOf(ThemeColors.getColor(requireContext(), R.color.primaryVariant))
        } else {
            binding.secondView.setImageResource(R.drawable.ic_draw_off)
            binding.secondView.backgroundTintList =
                ColorStateList.valueOf(Tools.getThemeColor(requireContext(), R.attr.attr_secondary_color))
        }
    }

    override fun handleBackPressed(): Boolean {
        return true
    }


    fun loadAnnotations(file: AnnotateFile) {
        val json = file.json
        try {
            // check if we already have the file locally
            val file_ = file.getFile(requireContext())
            // A local copy is shown at once. Otherwise the file is fetched when json is set, and
            // PdfLoadCallback sets the PDF later, while annotations below load immediately.
            if (file_.exists()) {
                val fileUri = Uri.fromFile(file_)
                binding.appBar.setPdfUri(fileUri)
            } else {
                // download the file
                if (json != null) {
                    // The !! throws when no user is signed in; the outer catch turns this into the
                    // load failure message.
                    val authAccount = JobApplication.currentUser!!.company.authFor(AppModule.SOLI)

                    AnnotateFile.fetchFile(
                        requireContext(),
                        authAccount,
                        file,
                        PdfLoadCallback(this, file_)
                    )

                } else {
                    // With neither a local copy nor json, the catch below shows annotationLoadFail
                    // and no annotations are set.
                    throw FileNotFoundException()
                }
            }

            // get all the annotations from previous step data
            val prevAnnotations: List<PagePoint> = DatabaseQueries
                .findPdfAnnotationsOnOtherSteps(interventionId, order, file.id!!)
                .flatMap { parseAnnotations(it, false) }

            // get the annotations of the current step data
            val text = try {
                // This step's record is parsed with edited true. A missing record or an error
                // gives an empty list rather than aborting.
                DatabaseQueries.findStepDataForStep(order, interventionId, stepName)
                    ?.let { parseAnnotations(it, true) } ?: emptyList()
            } catch (e: Exception) {
                AnalyticsTracker.logException(e)
                e.printStackTrace()
                emptyList()
            }

            // combine the 2 annotations
            binding.appBar.annotations = ArrayList(text).apply {
                addAll(prevAnnotations)
            }
        } catch (e: Exception) {
            t0_2.t(binding.root, R.string.annotationLoadFail, 0)
        }
    }

    private val annotationsListener = ComponentHolder(this)


    internal fun displayView(show: Boolean) {
        if (show) {
            binding.toolbar.visibility = View.VISIBLE
            binding.chooserLayout.visibility = View.GONE
        } else {
            // Shows the chooser with a file-plus icon and rebuilds the intervention's file list
            // from the database on each call.
            binding.toolbar.visibility = View.GONE
            binding.chooserLayout.visibility = View.VISIBLE
            // change drawable
            binding.actionButton.setImageDrawable(
                IconicsDrawable(requireContext(), CommunityMaterial.Icon2.cmd_file_plus).apply {
                    N5_2.A(this, 24)
                    N5_2.z(this, 0)
                }
            )

            // load all files
            val pdfFiles = DatabaseQueries.findAnnotateFilesByIntervention(interventionId)

            // Files fill thirdView as a three-column grid; with no files, fourthView is shown
            // instead.
            if (pdfFiles.isNotEmpty()) {
                binding.fourthView.visibility = View.GONE
                binding.thirdView.visibility = View.VISIBLE
                val layout = GridLayoutManager(requireContext(), 3)
                layout.spanSizeLookup = GridSpanSizeLookup(layout)
                binding.thirdView.layoutManager = layout
                binding.thirdView.adapter =
                    PdfFilesAdapter(requireContext(), pdfFiles, ComponentHolder(this))
            } else {
                binding.fourthView.visibility = View.VISIBLE
                binding.thirdView.visibility = View.GONE
            }
        }
    }

    /**
     * Registered as a property initializer so it exists before the fragment starts, as the
     * activity result API requires. A cancelled pick (null uri) or a failed save changes nothing.
     */
    internal val pickFileLauncher = registerForActivityResult(OpenDocument()) { uri ->
        if (uri != null) {
            // save the uri
            val file = AnnotateFile.saveFileToInternalStorage(
                requireContext(),
                order,
                stepName ?: "",
                uri,
                interventionId
            )
            if (file != null) {
                // The step's data is sent again, now with the picked file.
                DatabaseQueries.findStepDataForStep(order, interventionId, stepName)?.let {
                    // The existing record, if any, is marked DIRTY and passed to Z3_2.m. Without a
                    // record, the file still loads.
                    it.status = RecordStatus.DIRTY
                    Z3_2.m(it)
                }
                // load the pdf
                loadAnnotations(file)
                displayView(true)
                // Unlike onCreateView, a fresh pick turns drawing on at once.
                binding.appBar.canDraw = true
                updateDrawButton()
            }
        }
    }

    override fun setResult(controller: WizardStepController) {
        controller.onConfirmed(true)
    }

    override fun reset() {

    }

    companion object {

        /**
         * Expects the parsed value to be an object holding an "annotations" array. Entries the
         * parser maps to null are dropped, so [a, b] with b unreadable gives [a]. A missing array
         * or any error is logged and yields an empty list.
         */
        fun parseAnnotations(stepData: StepData, edited: Boolean): List<PagePoint> {
            return try {
                val annotations = N5_2.u(stepData.value).asJsonObject.getAsJsonArray("annotations")
                annotations.mapNotNull { jso ->
                    JsonParser.parseAnnotation(jso.asJsonObject, edited)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                AnalyticsTracker.logException(e)
                emptyList()
            }
        }

    }
}
