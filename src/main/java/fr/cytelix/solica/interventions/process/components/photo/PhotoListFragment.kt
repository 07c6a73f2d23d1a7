/*
 * Runs a wizard step in which the user gathers photos for an intervention. onCreateView reads
 * limits and feature flags from the step's form options, or from saved state, and uses them to
 * build the grid adapter and choose between a single camera button and a menu of camera, scan and
 * gallery actions. Photos are taken in a camera activity that receives the current count and
 * limits. Gallery URIs are copied by copyFiles on an IO thread, with progress reported on the main
 * thread. Each resume reloads the photo ids into the adapter, and setResult confirms the step only
 * when the photo count is within limits.
 */
package fr.cytelix.solica.interventions.process.components.photo

import app.badge.AnalyticsTracker
import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.callbacks2.MultiCallback
import com.google.android.gms.internal.mlkit_vision_barcode.t0_2
import com.google.android.gms.internal.mlkit_vision_barcode.TimestampFormatter
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.gson.JsonObject
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial
import app.intents.ActivityContract
import app.intents.RequestPermissionsContract
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.activity.result.contract.ActivityResultContracts.GetMultipleContents
import app.dao.DatabaseQueries
import app.ui.binding.FragmentVideoBinding
import fr.cytelix.basemodule.controller.WizardStepController
import fr.cytelix.basemodule.view.TintedIconDrawable
import fr.cytelix.solica.R
import fr.cytelix.solica.interventions.process.StepFragment
import fr.cytelix.solica.utils.helpers.ProgressDialogHelper
import fr.cytelix.solica.utils.jobs.JobApplication
import fr.cytelix.solica.utils.views.FloatingActionMenu
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.internal.operators.observable.ObservableCreate
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.Calendar
import kotlin.math.ceil
import kotlin.math.max
import logging.Logger.Companion.logError
import app.photo.ErrorCallback
import app.photo.DeleteConfirmListener
import app.photo.PhotoClickListener
import app.photo.PhotoGridAdapter
import app.photo.PhotoResultHandler2
import app.photo.PhotoSpanSizeLookup
import app.photo.PhotoTakingListener
import app.photo.ProgressListener
import recycler.NoChangeItemAnimator
import io.reactivex.rxjava3.disposables.CompositeDisposable
import app.tutorial.FragmentStepsBuilder
import utils.optBoolean
import utils.optIntObject
import utils.optString
import utils.savePhoto

/**
 * Registers itself as the grid adapter's listener in onCreateView, which is why it implements
 * DeleteConfirmListener.
 */
class PhotoListFragment : StepFragment(), DeleteConfirmListener {

    /**
     * Built by hand in onCreateView from the inflated layout, so it must not be read before that
     * call.
     */
    lateinit var binding: FragmentVideoBinding

    fun requireBinding(): FragmentVideoBinding = binding

    lateinit var adapter: PhotoGridAdapter

    /**
     * These option fields are filled in onCreateView from saved state or from the form's opts, and
     * onSaveInstanceState writes them back.
     */
    var scanEnabled: Boolean = false

    var galleryEnabled: Boolean = false

    var minPictureNumber: Int? = null

    var maxPictureNumber: Int? = null

    var canDraw: Boolean = false

    var dataName: String? = null

    var gpsRequested: Boolean = false

    /**
     * Created in onStart and disposed in onStop, so background copies live only while the fragment
     * is started.
     */
    var disposables: CompositeDisposable? = null

    /**
     * Dismissed and cleared in onStop so that no dialog outlives the visible fragment.
     */
    var progressDialog: ProgressDialogHelper? = null

    /**
     * Returns whichever add control is currently shown, so snackbars in setResult anchor to the
     * visible button.
     */
    fun cameraFab(): FloatingActionButton =
        if (binding.floatingActionButtonActionCamera.visibility == View.VISIBLE) binding.floatingActionButtonActionCamera else binding.floatingActionMenuActionCamera

    /**
     * Holds the ids from the last updatePhotos call. Its size drives the limit checks and the
     * count passed to the camera.
     */
    var photos: List<Any> = emptyList()

    var label: String? = ""

    override fun handleBackPressed(): Boolean = true

    /**
     * Queues a photo upload update only when both a current user and an intervention are set;
     * otherwise it does nothing.
     */
    override fun refresh() {
        JobApplication.currentUser?.let { currentUser ->
            intervention?.let { intervention ->
                JobApplication.instance.appManager.enqueueUploadPhotoUpdate(intervention, order, dataName, currentUser.company)
            }
        }
    }

    /**
     * Launchers are created as field initializers because registerForActivityResult must be called
     * before the fragment is created. Each launcher gets its own handler instance with a distinct
     * number, and that handler decides what the result does.
     */
    val pickImagesLauncher = registerForActivityResult(GetMultipleContents(),
        PhotoResultHandler2(this, 0) as androidx.activity.result.ActivityResultCallback<List<Uri>>
    )

    val galleryLauncher = registerForActivityResult(StartActivityForResult(),
        PhotoResultHandler2(this, 1) as androidx.activity.result.ActivityResultCallback<androidx.activity.result.ActivityResult>
    )

    val scanLauncher = registerForActivityResult(ActivityContract(25),
        PhotoResultHandler2(this, 2)
    )

    val cameraLauncher = registerForActivityResult(StartActivityForResult(),
        PhotoResultHandler2(this, 3) as androidx.activity.result.ActivityResultCallback<androidx.activity.result.ActivityResult>
    )

    val permissionsLauncher = registerForActivityResult(RequestPermissionsContract(),
        PhotoResultHandler2(this, 4) as androidx.activity.result.ActivityResultCallback<Map<String, Boolean>>
    )

    /**
     * The camera permission is always needed, and the storage permissions are added only on API 28
     * and below. The first missing permission causes the whole list to be requested in one call;
     * otherwise the camera opens straight away.
     */
    fun checkPermissions() {
        val permissions = arrayListOf(Manifest.permission.CAMERA)
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE)
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
        for (permission in permissions) {
            if (ContextCompat.checkSelfPermission(requireContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsLauncher.launch(permissions.toTypedArray())
                return
            }
        }
        openCamera()
    }

    /**
     * Reloads ids from the database, then sets button visibility. For example, with a maximum of 3
     * and 3 stored photos, both buttons are hidden and the method returns before the read-only and
     * option checks.
     */
    fun updatePhotos() {
        photos = DatabaseQueries.findPhotoIds(intervention!!, order)
        adapter.photoIds = photos as ArrayList<Any>

        adapter.notifyDataSetChanged()
        maxPictureNumber?.let {
            if (photos.size >= it) {
                binding.floatingActionMenuActionCamera.hide()
                binding.floatingActionButtonActionCamera.hide()

                return
            }
        }

        if (isRead) {
            binding.floatingActionMenuActionCamera.hide()
            binding.floatingActionButtonActionCamera.hide()
        } else {
            // With neither scanning nor gallery enabled, only the plain camera button is used;
            // otherwise the expandable menu is shown.
            if (!scanEnabled && !galleryEnabled) {
                binding.floatingActionMenuActionCamera.hide()
                binding.floatingActionButtonActionCamera.show()
            } else {
                binding.floatingActionMenuActionCamera.show()
                binding.floatingActionButtonActionCamera.hide()
            }
        }
    }

    /**
     * Emits 0 first and then the running count after each URI, whether that file succeeded or not.
     * One failing file does not stop the rest: with three URIs where the second fails, it emits 0,
     * 1, 2, 3 and then throws.
     */
    @Throws(Exception::class)
    fun copyFiles(list: List<Uri>, emitter: ObservableEmitter<Int>) {
        // An empty list returns without emitting anything, so the subscriber sees no progress and
        // only completion.
        if (list.isEmpty()) {
            return
        }

        var error = false
        if (!emitter.isDisposed) {
            emitter.onNext(0)
        }

        var i = 0
        for (uri in list) {
            // Stops early once the subscription is disposed, for example after onStop.
            if (emitter.isDisposed) {
                break
            }

            try {
                // The file name is a timestamp, followed by "_" and the display name when the
                // provider returns a row.
                var name = TimestampFormatter.format(Calendar.getInstance().time)
                var mediaType: String? = null
                requireContext().contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE), null, null, null)?.use { cursor ->
                    if (cursor.moveToFirst()) {
                        name += "_${cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME))}"
                        val mimeIdx = cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE)
                        // getColumnIndex returns -1 when the provider has no MIME column, so the
                        // type is left null here.
                        mediaType = if (mimeIdx > -1) {
                            cursor.getString(mimeIdx)
                        } else null
                    }
                }

                // Falls back to the resolver's type lookup when the query gave no MIME type.
                if (mediaType == null) {
                    mediaType = context!!.contentResolver.getType(uri)
                }

                // A null stream throws, and the catch below records that file as failed.
                val inputStream = requireContext().contentResolver.openInputStream(uri)
                    ?: throw Exception("Unable to get photo content")
                // read file content to a byte array
                val data = inputStream.use { it.readBytes() }

                // If both MIME lookups returned null, the non-null assertion throws here, and that
                // is also counted as a failed file.
                savePhoto(requireContext(), interventionId!!, order, data, name, mediaType!!, true, null, null)
            } catch (e: Exception) {
                AnalyticsTracker.logException(e)
                error = true
            }

            if (!emitter.isDisposed) {
                emitter.onNext(i + 1)
                i++
            }
        }

        // The error is raised only after every URI has been tried, so the error callback runs once
        // for the whole batch.
        if (error) {
            throw java.lang.Exception("some files cannot be copied")
        }
    }

    /**
     * Runs the copy on the IO scheduler and delivers results on the main thread. ProgressListener
     * receives the counts, ErrorCallback receives a failure together with the list, and a handler
     * runs on completion. Nothing starts while disposables is null, and the subscription is added
     * to it so that onStop cancels it.
     */
    fun onFilesSelected(list: ArrayList<Uri>) {
        disposables?.let {
            ObservableCreate<Int>(MultiCallback(19, this, list) as io.reactivex.rxjava3.core.ObservableOnSubscribe<Int>)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ProgressListener(this), ErrorCallback(this, list), PhotoResultHandler2(this, 5)).let { observer ->
                    it.add(observer)
                }
        }
    }

    override fun openSteps() {
        val stepsBuilder = FragmentStepsBuilder(2, activity!!, this)
        stepsBuilder.buildFragmentSteps()
        stepsBuilder.i()
    }

    /**
     * The limits and the listener bound to the intervention id and order are added only when they
     * are set. Any failure is logged and shown as a generic error on the coordinator layout.
     */
    fun openCamera() {
        try {
            val intent = Intent(activity, PhotoActivity::class.java)
            intent.putExtra("currentPictureNumber", photos.size)
            minPictureNumber?.let { intent.putExtra("minPictureNumber", it) }
            maxPictureNumber?.let { intent.putExtra("maxPictureNumber", it) }
            interventionId?.let { intent.putExtra("photoTakingListener", PhotoTakingListener(it, order) as Parcelable) }
            intent.putExtra("gpsRequested", gpsRequested)
            cameraLauncher.launch(intent)
        } catch (e: Exception) {
            AnalyticsTracker.getInstance()
            AnalyticsTracker.logException(e)
            t0_2.t(binding.coordinatorLayout, R.string.genericError, 0)
        }
    }

    /**
     * For example, with a minimum of 2 and one photo, the minPhoto message uses 2 as the plural
     * quantity and the wizard is not confirmed. The maximum check works the same way, and both
     * must pass before onConfirmed(true) is called.
     */
    override fun setResult(wizard: WizardStepController) {
        minPictureNumber?.let {
            if (photos.size < it) {
                showSnackbar(binding.coordinatorLayout, cameraFab(), resources.getQuantityString(R.plurals.minPhoto, it, minPictureNumber))
                return
            }
        }

        maxPictureNumber?.let {
            if (photos.size > it) {
                showSnackbar(binding.coordinatorLayout, cameraFab(), resources.getQuantityString(R.plurals.maxPhoto, it, maxPictureNumber))
                return
            }
        }

        wizard.onConfirmed(true)
    }

    override fun setEditable(editable: Boolean) {
    }

    /**
     * Each required child view is looked up by id; a missing one throws with its resource name
     * before the binding is built.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(2131558653, container, false)
        val layout = view as CoordinatorLayout
        val button = ViewBindings.findChildViewById<FloatingActionButton>(view, 2131362260)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131362260))
        val menu = ViewBindings.findChildViewById<FloatingActionMenu>(view, 2131362265)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131362265))
        val recyclerView = ViewBindings.findChildViewById<RecyclerView>(view, 2131362623)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131362623))
        binding = FragmentVideoBinding(layout, layout, button, menu, recyclerView, 0)

        binding.floatingActionButtonActionCamera.setOnClickListener(PhotoClickListener(this, 0))

        // min and max are restored only when their keys exist, matching onSaveInstanceState, which
        // writes them only when they are non-null.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("min")) {
                minPictureNumber = savedInstanceState.getInt("min")
            }
            if (savedInstanceState.containsKey("max")) {
                maxPictureNumber = savedInstanceState.getInt("max")
            }

            gpsRequested = savedInstanceState.getBoolean("gpsRequested", false)
            scanEnabled = savedInstanceState.getBoolean("scan")
            galleryEnabled = savedInstanceState.getBoolean("gallery")
            dataName = savedInstanceState.getString("dataName")
            label = savedInstanceState.getString("label")!!
            canDraw = savedInstanceState.getBoolean("canDraw")
        } else {
            // Only the first element of the form's JSON array is read. opts starts empty, so a
            // missing opts object leaves every option at its default.
            try {
                var opts = JsonObject()
                stepType?.form?.let {
                    it.jsonElement.asJsonArray.firstOrNull()?.asJsonObject?.let { input ->
                        if (input.has("opts")) {
                            opts = input.getAsJsonObject("opts")
                        }

                        label = input.optString("label")
                        dataName = input.optString("name")
                    }
                }

                minPictureNumber = opts.optIntObject("min")
                maxPictureNumber = opts.optIntObject("max")
                scanEnabled = opts.optBoolean("scan", false)
                galleryEnabled = opts.optBoolean("gallery", false)
                // A label inside opts replaces the input's own label.
                if (opts.has("label")) {
                    label = opts.optString("label")
                }
                gpsRequested = opts.optBoolean("geolocalisation", false)
                canDraw = opts.optBoolean("drawing", false)
            } catch (e: Exception) {
                // On a parse failure, fields assigned before the exception keep their values and
                // the rest keep their defaults.
                AnalyticsTracker.logException(e)
            }
        }

        // The adapter is built only after the options are known, because read mode, drawing, label
        // and limits are fixed at construction.
        adapter = PhotoGridAdapter(isRead, canDraw, label, minPictureNumber, maxPictureNumber).apply {
            listener = this@PhotoListFragment
        }

        binding.recyclerView.adapter = adapter
        binding.recyclerView.setHasFixedSize(false)

        // one column per 250dp of screen width, at least two
        val dm = requireContext().resources.displayMetrics
        // For example, 1080 px at density 2.625 is about 411 dp, 411 / 250 rounds up to 2 columns;
        // 1600 px at density 2 is 800 dp, which rounds up to 4.
        val spanCount = max(ceil(dm.widthPixels / dm.density / 250.0f).toInt(), 2)

        binding.recyclerView.layoutManager = GridLayoutManager(activity, spanCount).apply {
            spanSizeLookup = PhotoSpanSizeLookup(this@PhotoListFragment, spanCount, 0)
        }

        binding.recyclerView.itemAnimator = NoChangeItemAnimator()

        if (isRead) {
            binding.floatingActionMenuActionCamera.setReadOnly(true)
        }

        // In read mode neither control is shown here. updatePhotos, called from onResume, then
        // hides both.
        if (!scanEnabled && !galleryEnabled) {
            binding.floatingActionButtonActionCamera.setImageDrawable(TintedIconDrawable(activity, CommunityMaterial.Icon.cmd_camera, ContextCompat.getColor(context!!, R.color.grey_50), false))
            if (!isRead) {
                binding.floatingActionMenuActionCamera.hide()
                binding.floatingActionButtonActionCamera.show()
            }
        } else {
            val context = requireContext()
            // The take-picture item is always added, and the scan and gallery items are added only
            // when enabled. Each gets a click listener with its own number.
            binding.floatingActionMenuActionCamera.addMenuItem(FloatingActionButton(context, null).apply {
                scaleType = ImageView.ScaleType.CENTER
                setImageDrawable(IconicsDrawable(context, CommunityMaterial.Icon.cmd_camera).apply {
                })
                setOnClickListener(PhotoClickListener(this@PhotoListFragment, 1))
            }, getString(R.string.take_picture))

            if (scanEnabled) {
                binding.floatingActionMenuActionCamera.addMenuItem(FloatingActionButton(context, null).apply {
                    scaleType = ImageView.ScaleType.CENTER
                    setImageDrawable(IconicsDrawable(context, CommunityMaterial.Icon3.cmd_scanner).apply {
                    })
                    setOnClickListener(PhotoClickListener(this@PhotoListFragment, 2))
                }, getString(R.string.scan_picture))
            }

            if (galleryEnabled) {
                binding.floatingActionMenuActionCamera.addMenuItem(FloatingActionButton(context, null).apply {
                    scaleType = ImageView.ScaleType.CENTER
                    setImageDrawable(IconicsDrawable(context, CommunityMaterial.Icon2.cmd_image_plus).apply {
                    })
                    setOnClickListener(PhotoClickListener(this@PhotoListFragment, 3))
                }, getString(R.string.picture_from_gallery))
            }

            // The menu's main button shows a plus icon, and the single camera button is hidden so
            // that only one add control is visible.
            binding.floatingActionMenuActionCamera.apply {
                scaleType = ImageView.ScaleType.CENTER
                setImageDrawable(IconicsDrawable(context, CommunityMaterial.Icon3.cmd_plus).apply {
                })
            }.show()
            binding.floatingActionButtonActionCamera.hide()
        }

        return binding.root
    }

    /**
     * Reloading on every resume picks up photos saved while the camera activity or a copy was
     * running.
     */
    override fun onResume() {
        super.onResume()
        updatePhotos()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        minPictureNumber?.let { outState.putInt("min", it) }
        maxPictureNumber?.let { outState.putInt("max", it) }

        outState.putBoolean("gpsRequested", gpsRequested)
        outState.putBoolean("scan", scanEnabled)
        outState.putBoolean("gallery", galleryEnabled)
        outState.putString("dataName", dataName)
        outState.putString("label", label)
        outState.putBoolean("canDraw", canDraw)
    }

    /**
     * A fresh container is needed on each start because the one disposed in onStop cannot take new
     * subscriptions.
     */
    override fun onStart() {
        super.onStart()

        disposables = CompositeDisposable()
    }

    override fun onStop() {
        super.onStop()

        disposables?.dispose()

        progressDialog?.dismiss()
        progressDialog = null
    }

    companion object {
        @JvmField
        val DEFAULT_CODE = 0
    }
}
