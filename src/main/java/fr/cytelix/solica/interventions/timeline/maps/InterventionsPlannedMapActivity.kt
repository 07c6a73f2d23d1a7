/*
 * Shows on a Google map the current user's interventions planned for the date passed in the
 * intent, joined by a driving route. onMapReady sets up the ClusterManager and calls doDirections,
 * which runs loadInterventions on a worker thread. That method builds an ordered list of
 * DirectionsPoint: an optional home or company start, groups of interventions, and an optional
 * home or company end. With at least two points it requests directions through U_2.b, and it posts
 * every result back with runOnUiThread runnables. Marker icons come from
 * addMarkerInterventionsOnMap, and cluster clicks either zoom or open the list dialog built by
 * showInterventionsDialog. googleMap is assigned only after clusterManager exists, so a non-null
 * googleMap means the clustering code is ready.
 */
package fr.cytelix.solica.interventions.timeline.maps

import android.graphics.Paint
import android.graphics.Typeface
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.google.android.gms.internal.mlkit_vision_barcode.N3_2
import com.google.android.gms.internal.mlkit_vision_barcode.U_2
import com.google.android.gms.internal.mlkit_vision_barcode.Z3_2
import com.google.android.gms.internal.mlkit_vision_barcode.a4_2
import com.google.android.gms.internal.mlkit_vision_barcode.q0_2
import com.google.android.gms.internal.mlkit_vision_barcode.t0_2
import com.google.android.gms.internal.mlkit_vision_barcode.y0_2
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.ClusterManager
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial
import app.dao.DatabaseQueries
import databinding.DialogInterventionItemBinding
import databinding.DialogItinerairePlannedMapBinding
import app.ui.binding.ToolbarPagerBinding
import dates.DateFormatter
import app.directions.Address2
import directions.Coordinates
import app.directions.FullAddress
import app.dispatch.TaskRunnable
import app.dao2.EmployeeDao
import fr.cytelix.alia.activity.TimeTrackingDialogListener
import fr.cytelix.alia.fragment.ActionClickListener
import fr.cytelix.basemodule.utils.BaseTools
import fr.cytelix.solica.R
import fr.cytelix.solica.interventions.solibox.ClusterEntry
import fr.cytelix.solica.model.Address
import fr.cytelix.solica.model.Intervention
import fr.cytelix.solica.model.dao.InterventionDao
import fr.cytelix.solica.utils.jobs.JobApplication
import fr.cytelix.utils.googleapis.GoogleApisException
import handlers.ClusterClickHandler
import app.icons.IconBitmaps
import valvono.DocumentScanner
import app.json.ApiDataHelper
import app.compat.ErrorLogger
import status.statusIcon
import java.util.Date
import kotlin.jvm.internal.Ref
import kotlin.math.min

class InterventionsPlannedMapActivity : AppCompatActivity(), OnMapReadyCallback {

    /**
     * Assigned in onCreate; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var binding: ToolbarPagerBinding

    fun requireBinding(): ToolbarPagerBinding = binding

    /**
     * Null until onMapReady runs. onResume checks it before reloading, and
     * addMarkerInterventionsOnMap returns no marker while it is null.
     */
    var googleMap: GoogleMap? = null
    /**
     * Assigned only in onMapReady, so clearMap and computeBounds must not run before the map is
     * ready.
     */
    lateinit var clusterManager: ClusterManager<InterventionClusterItem2>

    fun showProgress(progress: Boolean) {
        binding.progress.visibility = if (progress) View.VISIBLE else View.GONE
    }

    // Zooms on a cluster spread over several positions, otherwise lists its interventions
    fun onClusterClick(googleMap: GoogleMap, cluster: Cluster<InterventionClusterItem2>) {
        // For example, three items on two distinct coordinates give a size of 2 and zoom the
        // camera. Three items on one coordinate give 1, which zooming cannot split, so the dialog
        // opens instead.
        if (cluster.items.map { it.position }.distinct().size > 1) {
            val builder = LatLngBounds.builder()
            for (item in cluster.items) {
                builder.include(item.position)
            }
            // The bounds of every item, plus a pixel padding read from R.dimen.map_padding_dp, are
            // passed to a4_2.j, and the result is animated.
            googleMap.animateCamera(
                a4_2.j(
                    builder.build(),
                    resources.getDimensionPixelSize(R.dimen.map_padding_dp)
                )
            )
        } else {
            // The label is the bare orderRef, or an empty string when it is null; no route order
            // number is shown, unlike in showMultipleInterventionIdsWithOrderDialog.
            showInterventionsDialog(
                ArrayList(
                    cluster.items.map { it.intervention.idIntervention }
                        .map { Pair(it, { intervention: Intervention -> intervention.orderRef ?: "" }) }
                )
            )
        }
    }

    /**
     * Each id is paired with its intervention and its 1-based position in interventions, and that
     * position is the number drawn on the marker. One id gives a single-colour icon with the
     * number, while several ids give a colour wheel with a dots icon. The tag stores "order:id"
     * entries joined by "|", for example "2:a|3:b". Returns null when the map is not ready, no
     * status icon exists, or no bitmap is built.
     */
    fun addMarkerInterventionsOnMap(
        interventionsIds: List<String>,
        position: LatLng,
        interventions: List<Intervention>
    ): Marker? {
        var marker: Marker? = null
        // indexOfFirst is 0-based, so an intervention at index 2 is shown as number 3.
        val interventionsWithIndex = interventionsIds.map {
            val second = interventions.indexOfFirst { value -> value.idIntervention == it }
            val first = interventions[second]
            first to second + 1
        }
        if (interventionsWithIndex.isNotEmpty()) {
            if (interventionsWithIndex.size == 1) {
                val first = interventionsWithIndex.first()
                val localGoogleMap = googleMap
                if (localGoogleMap != null) {
                    val statusIcon = first.first.statusIcon(this)
                    // An intervention without a status icon gets no marker, and the method returns
                    // null.
                    if (statusIcon != null) {
                        val markerOptions = MarkerOptions()
                        markerOptions.position(position)
                        markerOptions.title(first.first.title)
                        // The text size is a fraction of the canvas height, so a 100px canvas
                        // gives 40px text. Subtracting the negative ascent from rect.top puts the
                        // top of the glyphs on the top edge of the rect, and xPos centres the text
                        // horizontally.
                        val icon = DocumentScanner.buildColorWheelBitmap(
                            context = this@InterventionsPlannedMapActivity,
                            colors = arrayOf(statusIcon.color),
                            extraDrawer = { canvas, rect ->
                                val textPaint = Paint()
                                textPaint.color = statusIcon.textColor
                                textPaint.textSize = canvas.height / 2.5f
                                textPaint.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                                val measureText = textPaint.measureText(first.second.toString())
                                val xPos = rect.left + (rect.width() - measureText) / 2f
                                val yPos =
                                    rect.top - textPaint.ascent()
                                canvas.drawText(
                                    first.second.toString(),
                                    xPos,
                                    yPos,
                                    textPaint
                                )
                            })
                        if (icon != null) {
                            markerOptions.icon(t0_2.i(icon))
                            marker = localGoogleMap.addMarker(markerOptions)
                            // A single marker is tagged as, for example, "3:<idIntervention>", in
                            // the same format as one entry of a multi-marker tag.
                            marker?.setTag("${first.second}:${first.first.idIntervention}")
                        }
                    }
                }
            } else {
                val localGoogleMap = googleMap
                if (localGoogleMap != null) {
                    // Null icons are dropped, and distinctBy keeps the first icon of each colour.
                    // Three interventions whose statuses share two colours therefore give a
                    // two-colour wheel.
                    val statusIcons = interventionsWithIndex.map { it.first }.map {
                        it.statusIcon(this)
                    }.filterNotNull().distinctBy { it.color }
                    // If no intervention has a status icon, no marker is added and null is
                    // returned.
                    if (statusIcons.isNotEmpty()) {
                        val icon = DocumentScanner.buildColorWheelBitmap(
                            context = this@InterventionsPlannedMapActivity,
                            colors = statusIcons.map { it.color }.toTypedArray(),
                            extraDrawer = { canvas, rect ->
                                val localDrawable = IconicsDrawable(
                                    this@InterventionsPlannedMapActivity,
                                    CommunityMaterial.Icon.cmd_dots_horizontal
                                ).apply {
                                    // The icon is square on the shorter side of the rect. An 80x60
                                    // rect gives a 60px icon with 7px padding (60/8 = 7.5,
                                    // truncated).
                                    val size = min(rect.width(), rect.height())
                                    sizeXPx = size
                                    sizeYPx = size
                                    paddingPx = (size / 8f).toInt()
                                    // The tint colour comes from the textColor of the first kept
                                    // status icon only.
                                    t0_2.q(this, statusIcons.first().textColor)
                                }
                                val bitmap = localDrawable.toBitmap()
                                canvas.drawBitmap(
                                    bitmap,
                                    rect.left + (rect.width() - bitmap.width) / 2f,
                                    rect.top + (rect.height() - bitmap.height) / 2f,
                                    null
                                )
                            })
                        if (icon != null) {
                            val markerOptions = MarkerOptions()
                            markerOptions.position(position)
                            markerOptions.icon(t0_2.i(icon))
                            marker = localGoogleMap.addMarker(markerOptions)
                            // The title is not set on a multi-intervention marker; the tag lists
                            // every member in route order, for example "1:a|2:b".
                            marker?.setTag(
                                interventionsWithIndex.map { "${it.second}:${it.first.idIntervention}" }
                                    .joinToString("|")
                            )
                        }
                    }
                }
            }
        }
        return marker
    }

    /**
     * Returns null when the InterventionsPlannedMapDisplayNotPlanned setting read by Z3_2.e is
     * off, when no user is logged in, or when no undated intervention has coordinates. Otherwise
     * it adds those interventions to clusterManager and re-clusters as a side effect, then returns
     * bounds covering them. It is called from loadInterventions on the worker thread.
     */
    fun computeBounds(): LatLngBounds? {
        if (!Z3_2.e(
                this@InterventionsPlannedMapActivity,
                BaseTools.Pref.InterventionsPlannedMapDisplayNotPlanned
            )
        ) return null
        val currentUserId = JobApplication.currentUser?.id ?: return null
        // An intervention needs both lat and lon to be kept. takeUnless turns an empty list into
        // null, so the method returns early.
        val interventions = InterventionDao.getUndatedInterventions(currentUserId)
            ?.mapNotNull { if (it.lat != null && it.lon != null) InterventionClusterItem2(it) else null }
            ?.takeUnless { it.isEmpty() } ?: return null
        clusterManager.addItems(interventions)
        clusterManager.cluster()
        val builder = LatLngBounds.builder()
        for (p in interventions) {
            builder.include(p.position)
        }
        return builder.build()
    }

    /**
     * Runs on the thread started by doDirections. It reads the origin and destination settings and
     * queries the database. It then groups the interventions, optionally fetches directions, and
     * posts the result to the UI thread. Every exit path posts a runnable, except the no-route
     * path when no single intervention can be focused.
     */
    fun loadInterventions(
        localActivity: InterventionsPlannedMapActivity,
        animate: Boolean
    ) {
        val localOrigin = Z3_2.g(
            this,
            BaseTools.Pref.InterventionsPlannedMapOrigin
        )
        val localDestination = Z3_2.g(
            this,
            BaseTools.Pref.InterventionsPlannedMapDestination
        )
        // Evaluated only when the origin or destination is "company", and at most once even if
        // both are. Yields a (name, address) pair whose address may be null. Yields null when
        // there are no company settings or no "info" object.
        val localCompanyNameAndAddress = lazy {
            val currentUser = DatabaseQueries.findUserForCurrentUser(
                JobApplication.currentUser
            )
            val companySettings = currentUser?.companySettings
            val data = companySettings?.let { it.jsonElement.asJsonObject }
            if (data != null) {
                val info = ApiDataHelper.optObject(data, "info")
                if (info != null) {
                    val address = ApiDataHelper.optObject(info, "address")?.let {
                        Address().apply { fromJson(it) }
                    }
                    val name = ApiDataHelper.optString(info, "name")
                    name to address
                } else null
            } else null
        }
        // Evaluated only when "home" is chosen, and at most once. Yields null when no user is
        // logged in, no employee is found, or the employee has no address.
        val localEmployeeAddress = lazy {
            val userId = JobApplication.currentUser?.id
            if (userId != null) {
                EmployeeDao.findEmployeeByUserId(userId)?.address?.let {
                    val data = it.jsonElement.asJsonObject
                    Address().apply { fromJson(data) }
                }
            } else null
        }
        val points = mutableListOf<DirectionsPoint>()
        // An origin other than "home" or "company" adds no start point, so the route begins at the
        // first intervention.
        if ("home" == localOrigin) {
            localEmployeeAddress.value?.let {
                points.add(DirectionsPoint(MyDirectionsPoint.PointType.HOME, Address2(it), null))
            }
        } else if ("company" == localOrigin) {
            localCompanyNameAndAddress.value?.second?.let {
                points.add(DirectionsPoint(MyDirectionsPoint.PointType.COMPANY, Address2(it), null))
            }
        }
        val currentUserId = JobApplication.currentUser?.id
        val allInterventions: List<Intervention> = if (currentUserId != null) {
            // Without a date in the intent the query is skipped and the list is empty.
            val date = q0_2.p(intent, "date", Date::class.java) as Date?
            if (date == null) {
                emptyList()
            } else {
                val displayCompleted = Z3_2.e(this, BaseTools.Pref.InterventionsPlannedMapDisplayCompleted)
                val selectionArgs = ArrayList<String>()
                selectionArgs.add(currentUserId.toString())
                // The date is sent as a local yyyy-MM-dd, and BEGIN_AT goes through
                // DATE(..., 'localtime') before the comparison.
                selectionArgs.add(q0_2.e(date, "yyyy-MM-dd"))
                val selection: String
                // The ten status values, with UPLOADING_PROBLEMS added twice, fill the ten NOT IN
                // placeholders. A repeated value in NOT IN filters exactly as it would once.
                if (!displayCompleted) {
                    val uploadingProblems = Intervention.Status.UPLOADING_PROBLEMS
                    selectionArgs.add(uploadingProblems.value)
                    selectionArgs.add(uploadingProblems.value)
                    selectionArgs.add(Intervention.Status.UPLOADING_REFUSED.value)
                    selectionArgs.add(Intervention.Status.UPLOADING.value)
                    selectionArgs.add(Intervention.Status.ERROR.value)
                    selectionArgs.add(Intervention.Status.ERROR_PROBLEMS.value)
                    selectionArgs.add(Intervention.Status.ERROR_REFUSED.value)
                    selectionArgs.add(Intervention.Status.INTERRUPT_IN_PROGRESS.value)
                    selectionArgs.add(Intervention.Status.COMPLETED_WITH_PROBLEMS.value)
                    selectionArgs.add(Intervention.Status.COMPLETED.value)
                    selection =
                        "user = ? AND without_date = 0 AND status IS NOT NULL AND DATE(BEGIN_AT, 'localtime') = DATE(?) AND status NOT IN (?,?,?,?,?,?,?,?,?,?)"
                } else {
                    selection =
                        "user = ? AND without_date = 0 AND status IS NOT NULL AND DATE(BEGIN_AT, 'localtime') = DATE(?)"
                }
                // Rows come back ordered by BEGIN_AT ascending. This order becomes the route order
                // and the 1-based numbers shown on the markers. use closes the cursor after o_2.w
                // reads it.
                JobApplication.instance.database.readableDatabase.query(
                    "INTERVENTION",
                    null,
                    selection,
                    selectionArgs.toTypedArray(),
                    null,
                    null,
                    InterventionDao.getOrderClause(InterventionDao.SortBy.BEGIN_AT_ASC)
                ).use {
                    com.google.android.gms.internal.mlkit_common.o_2.w(Intervention::class.java, it)
                }
            }
        } else {
            emptyList()
        }
        // Consecutive interventions at the same location share one direction point
        val groupedInterventions = mutableListOf<Pair<Address2, List<Intervention>>>()
        // With locations A, A, B, A the groups are [A: 1, 2], [B: 3], [A: 4]. Only neighbours
        // merge here, and an intervention for which N3_2.a returns null is left out.
        for (p in allInterventions.withIndex()) {
            val lK = N3_2.a(p.value)
            if (lK != null) {
                if (p.index <= 0) groupedInterventions.add(lK to mutableListOf(p.value))
                else {
                    val last = N3_2.a(allInterventions[p.index - 1])
                    if (last == lK) {
                        // Since the previous intervention had the same key, the last group with
                        // that key is the current last group. The cast holds because every group
                        // list is created with mutableListOf.
                        groupedInterventions.lastOrNull { it.first == lK }?.apply {
                            (this.second as MutableList<Intervention>).add(p.value)
                        }
                    } else {
                        groupedInterventions.add(lK to mutableListOf(p.value))
                    }
                }
            }
        }
        // Intervention points carry their ids, while home and company points carry null ids.
        points.addAll(
            groupedInterventions.map {
                DirectionsPoint(
                    MyDirectionsPoint.PointType.INTERVENTION,
                    it.first,
                    it.second.map { intervention -> intervention.idIntervention }
                )
            }
        )
        // Same rule as the origin: any other value adds no end point.
        if ("home" == localDestination) {
            localEmployeeAddress.value?.let {
                points.add(DirectionsPoint(MyDirectionsPoint.PointType.HOME, Address2(it), null))
            }
        } else if ("company" == localDestination) {
            localCompanyNameAndAddress.value?.second?.let {
                points.add(DirectionsPoint(MyDirectionsPoint.PointType.COMPANY, Address2(it), null))
            }
        }
        // With fewer than two points, no directions are requested. Undated items may still be
        // clustered through computeBounds. If the single point is an intervention, its position is
        // resolved and the camera focuses on it.
        if (points.size < 2) {
            runOnUiThread(PlannedMapRunnable(this, 0))
            val bounds = computeBounds()
            points.firstOrNull()?.let {
                if (it.type == MyDirectionsPoint.PointType.INTERVENTION) {
                    val interventions = it.interventionIds
                    if (interventions != null) {
                        // Coordinates give a position directly, and a FullAddress is resolved by
                        // U_2.c. A failure is logged, and a null or unknown location type stops
                        // the focus without an error.
                        val position = when (val p = it.googleLocation) {
                            is Coordinates -> p.latLng
                            is FullAddress -> try {
                                U_2.c(localActivity, p)
                            } catch (e: Exception) {
                                ErrorLogger.log(e); null
                            } ?: return@let
                            else -> return@let
                        }
                        runOnUiThread(
                            InterventionFocusRunnable(this, interventions, position, allInterventions, animate, bounds)
                        )
                    }
                }
            }
        } else {
            // The request takes each point's googleLocation in route order. A GoogleApisException
            // and any other exception post different runnables, and both return without drawing a
            // route.
            val directionsResult = try {
                U_2.b(this, points.map { it.googleLocation })
            } catch (e: GoogleApisException) {
                runOnUiThread(TaskRunnable(25, this, e))
                return
            } catch (e: Exception) {
                runOnUiThread(PlannedMapRunnable(this, 1))
                return
            }
            // Route i links points[i] and points[i + 1]. With 4 points and 3 routes, points[1]
            // first gets the end of route 0 and is then overwritten with the start of route 1. So
            // every middle point ends up at the start of its outgoing route.
            directionsResult.routes?.forEachIndexed { i, step ->
                points[i].position = step.start
                points[i + 1].position = step.end
            }
            // Intervention points at the same position are merged into one
            val optimizedPoints = mutableListOf<DirectionsPoint>()
            // Points without a resolved position are skipped. Positions must match exactly to
            // merge: [A: 1, 2] and a later [A: 4] become one point with ids 1, 2, 4 and the first
            // point's type, location and position. points itself is left as it was.
            for (point in points.filter { it.type == MyDirectionsPoint.PointType.INTERVENTION }) {
                val position = point.position ?: continue
                val index = optimizedPoints.indexOfFirst { it.position == position }
                if (index >= 0) {
                    val existing = optimizedPoints[index]
                    val interventionsIds = ArrayList<String>()
                    existing.interventionIds?.let { interventionsIds.addAll(it) }
                    point.interventionIds?.let { interventionsIds.addAll(it) }
                    val merged = DirectionsPoint(existing.type, existing.googleLocation, interventionsIds)
                    merged.position = existing.position
                    optimizedPoints[index] = merged
                } else {
                    optimizedPoints.add(point)
                }
            }
            // points (for the route) and optimizedPoints (for the markers) go to the UI thread
            // together. The lazy values are passed along without being forced, and
            // allInterventions is passed for numbering.
            runOnUiThread(
                InterventionsMapUpdater(
                    this,
                    points,
                    optimizedPoints,
                    localActivity,
                    directionsResult,
                    animate,
                    localEmployeeAddress,
                    localCompanyNameAndAddress,
                    allInterventions
                )
            )
        }
    }

    /**
     * Re-clustering after clearItems removes the rendered cluster markers before googleMap.clear
     * removes everything else drawn on the map.
     */
    fun clearMap() {
        clusterManager.clearItems()
        clusterManager.cluster()
        googleMap?.clear()
    }

    /**
     * The progress bar is shown on the calling thread before the work starts, because
     * loadInterventions does database and network work off the main thread. Each call starts a new
     * thread.
     */
    fun doDirections(animate: Boolean) {
        showProgress(true)
        Thread { loadInterventions(this, animate) }.start()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ToolbarPagerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar as androidx.appcompat.widget.Toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Without a "date" extra the activity finishes before requesting the map, so onMapReady
        // and the load never run.
        val date = q0_2.p(intent, "date", Date::class.java) as Date?
        if (date != null) {
            supportActionBar?.title = DateFormatter.formatRelativeDate(this, date)
        } else {
            finish()
            return
        }
        (supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment).getMapAsync(this)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Returning true makes the menu visible.
        y0_2.b(menuInflater, this, R.menu.menu_interventions_planned_map, menu, false)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar up arrow acts like the back button.
            android.R.id.home -> {
                onBackPressedDispatcher.onBackPressed()
            }
            // Opens the route settings dialog, filled in from the saved origin, destination and
            // display switches. OK is handled by TimeTrackingDialogListener with the values array
            // and this dialog's binding, and cancel only closes the dialog.
            R.id.mapImgParams -> {
                val origin = Z3_2.g(
                    this@InterventionsPlannedMapActivity,
                    BaseTools.Pref.InterventionsPlannedMapOrigin
                )
                val destination = Z3_2.g(
                    this@InterventionsPlannedMapActivity,
                    BaseTools.Pref.InterventionsPlannedMapDestination
                )
                val dialogBinding = DialogItinerairePlannedMapBinding.inflate(layoutInflater)
                val adapter = ArrayAdapter<String>(
                    this,
                    R.layout.simple_spinner_layout,
                    resources.getStringArray(R.array.source_destination_adapter)
                )
                // values is read in parallel with the labels, so spinner position i maps to
                // values[i]. A stored value not found in the array leaves the spinner at its first
                // entry.
                val values = resources.getStringArray(R.array.source_destination_adapter_values)
                dialogBinding.spSource.adapter = adapter
                val indexOf1 = values.indexOf(origin)
                if (indexOf1 >= 0) {
                    dialogBinding.spSource.setSelection(indexOf1, false)
                }
                // Both spinners share one adapter because they offer the same choices.
                dialogBinding.spDestination.adapter = adapter
                val indexOf2 = values.indexOf(destination)
                if (indexOf2 >= 0) {
                    dialogBinding.spDestination.setSelection(indexOf2, false)
                }
                dialogBinding.displayCompletedSwitch.isChecked = Z3_2.e(
                    this@InterventionsPlannedMapActivity,
                    BaseTools.Pref.InterventionsPlannedMapDisplayCompleted
                )
                dialogBinding.displayNotPlannedSwitch.isChecked = Z3_2.e(
                    this@InterventionsPlannedMapActivity,
                    BaseTools.Pref.InterventionsPlannedMapDisplayNotPlanned
                )
                val builder = MaterialAlertDialogBuilder(this, 0)
                builder.setTitle(R.string.route_settings)
                builder.setView(dialogBinding.root)
                builder.setPositiveButton(
                    R.string.common_button_ok,
                    TimeTrackingDialogListener(values, dialogBinding, this, this, 2)
                )
                builder.setNegativeButton(
                    R.string.common_button_cancel,
                    null
                )
                builder.show()
            }
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    /**
     * Reloads without camera animation when returning to the screen. While googleMap is null, the
     * first load is left to onMapReady, which animates.
     */
    override fun onResume() {
        super.onResume()
        if (googleMap != null) {
            doDirections(animate = false)
        }
    }

    /**
     * Zoom controls and the map toolbar are hidden. The ClusterManager receives camera-idle events
     * so it re-clusters after zooms, and marker clicks so it dispatches them to the cluster and
     * cluster-item listeners.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        val settings = googleMap.uiSettings
        settings.isZoomControlsEnabled = false
        settings.isMapToolbarEnabled = false
        val mapMarkerHandler = PlannedMapMarkerClickListener(googleMap, this)
        clusterManager = ClusterManager(this, googleMap, mapMarkerHandler)
        clusterManager.setRenderer(InterventionClusterRenderer(this, googleMap, clusterManager))
        clusterManager.setOnClusterClickListener(ClusterClickHandler(22, googleMap, this))
        clusterManager.setOnClusterItemClickListener(ClusterEntry(4, this))
        googleMap.setOnCameraIdleListener(clusterManager)
        googleMap.setOnMarkerClickListener(clusterManager)
        // Set after clusterManager is built, so onResume never reaches doDirections with
        // clusterManager uninitialised.
        this.googleMap = googleMap
        doDirections(true)
    }

    /**
     * Each label is built from a string resource with the route order number and the orderRef of
     * the intervention.
     */
    fun showMultipleInterventionIdsWithOrderDialog(interventionIdsWithOrder: List<Pair<String, Int>>) {
        showInterventionsDialog(
            ArrayList(
                interventionIdsWithOrder.map { interventionIdWithOrder ->
                    Pair(interventionIdWithOrder.first, { intervention: Intervention ->
                        getString(2131821778, interventionIdWithOrder.second, intervention.orderRef)
                    })
                }
            )
        )
    }

    // Each pair holds an intervention id and the label shown for it
    fun showInterventionsDialog(interventionIdsWithLabel: ArrayList<Pair<String, (Intervention) -> String>>) {
        // The dialog is created only at the end by builder.show(). Listeners built inside the loop
        // get this holder, and its element is set once the dialog is shown.
        val dialogHolder = Ref.ObjectRef<AlertDialog>()
        val scrollView = ScrollView(this)
        scrollView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        val layout = LinearLayout(this)
        layout.orientation = LinearLayout.VERTICAL
        layout.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        scrollView.addView(layout)
        // Ids not found in the database are dropped. If none are found, the dialog still opens
        // with an empty list.
        val interventionsWithLabel = interventionIdsWithLabel.mapNotNull { pair ->
            InterventionDao.findInterventionByIdIntervention(pair.first)?.let { Pair(it, pair.second) }
        }
        for (interventionWithLabel in interventionsWithLabel) {
            val intervention = interventionWithLabel.first
            val label = interventionWithLabel.second
            // attachToParent is false, and the row is added to layout explicitly below.
            val itemBinding = DialogInterventionItemBinding.inflate(layoutInflater, layout, false)
            itemBinding.text.text = label(intervention)
            val requestManager = Glide.with(this)
            val statusIcon = intervention.statusIcon(this)
            // No bitmap is built when the intervention has no status icon, and Glide is then given
            // null.
            val bitmap = if (statusIcon != null) IconBitmaps.loadIconBitmap(this, statusIcon) else null
            requestManager.load(bitmap).into(itemBinding.image)
            itemBinding.root.setOnClickListener(
                ActionClickListener(dialogHolder, this, intervention, 6)
            )
            layout.addView(itemBinding.root)
        }
        val builder = MaterialAlertDialogBuilder(this, 0)
        builder.setTitle(2131821779)
        builder.setView(scrollView)
        builder.setNegativeButton(2131820883, null)
        dialogHolder.element = builder.show()
    }

    companion object {
        const val defaultIndex = 0
    }

    /**
     * Only holds PointType, which marks a DirectionsPoint as an intervention group, a home address
     * or a company address.
     */
    class MyDirectionsPoint {
        enum class PointType {
            INTERVENTION,
            HOME,
            COMPANY
        }
    }
}
