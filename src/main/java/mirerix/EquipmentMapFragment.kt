/*
 * Shows a company's equipment as clustered markers on a Google map, with warehouse markers on the
 * same map. onCreateView checks the required views, builds the binding and asks for the map
 * asynchronously. onMapReady then either loads the markers at once or, without fine-location
 * permission, launches a permission request whose result goes to CallbackListener.
 * loadEquipmentMarkers fills the ClusterManager from the DAO, collects points for a map-loaded
 * callback and adds warehouse markers from a raw SQL query. Cluster clicks either open a chooser
 * dialog, which onStop dismisses, or zoom to the cluster; info-window clicks open the detail
 * activity through markerEquipmentIds, the map shared with the info window adapter.
 */
package mirerix

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.maps.android.clustering.view.DefaultClusterRenderer

import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.GoogleMap

import com.google.android.gms.maps.model.MarkerOptions

import android.Manifest.permission
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Criteria
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.os.RemoteException
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentContainerView

import com.google.android.gms.internal.mlkit_vision_barcode.a4_2
import com.google.android.gms.internal.mlkit_vision_barcode.t0_2
import com.google.android.gms.internal.mlkit_vision_barcode.t6_2
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.RuntimeRemoteException
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.floatingactionbutton.FloatingActionButton

import fr.cytelix.alia.activity.ClickActionHandler
import fr.cytelix.loka.R
import fr.cytelix.loka.controller.equipment.masterdetail.EquipmentDetailActivity
import fr.cytelix.loka.model.Equipment
import fr.cytelix.loka.model.EquipmentWarehouse
import fr.cytelix.loka.model.dao.EquipmentDao
import fr.cytelix.loka.model.dao.EquipmentDao.EquipmentWithCoordinates
import fr.cytelix.solica.controller.DrawerActivity
import fr.cytelix.solica.utils.jobs.JobApplication

import app.ui.binding.ToolbarPagerBinding

import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.ClusterManager

import kotlinx.coroutines.y_2

import androidx.core.content.ContextCompat

import fr.cytelix.loka.model.EquipmentType

import app.badge.AnalyticsTracker
import app.compat.ErrorLogger
import callbacks.CallbackListener

class EquipmentMapFragment : Fragment(), OnMapReadyCallback, ClusterManager.OnClusterClickListener<EquipmentClusterItem>, GoogleMap.OnInfoWindowClickListener {

    /**
     * Assigned only in onMapReady; loadEquipmentMarkers and zoomToPoints read it, so calling
     * either earlier throws UninitializedPropertyAccessException.
     */
    lateinit var map: GoogleMap
    /**
     * Non-null only after onCreateView has found all four required views; otherwise onCreateView
     * throws before assigning it.
     */
    var binding: ToolbarPagerBinding? = null
    /**
     * A new manager is built on every loadEquipmentMarkers call and replaces the previous one; it
     * stays null until the first load.
     */
    var clusterManager: ClusterManager<EquipmentClusterItem>? = null
    /**
     * Every chooser dialog shown by onClusterClick is appended here so that onStop can dismiss it;
     * entries stay in the list after dismissal.
     */
    val dialogs = ArrayList<Dialog?>()
    /**
     * Passed as the type filter to the DAO query in loadEquipmentMarkers.
     */
    val selectedIds = ArrayList<EquipmentType>()
    var locationEnabled = true

    /**
     * Keyed by marker id with equipment ids as values; onInfoWindowClick reads it, and the same
     * instance is handed to EquipmentInfoWindowAdapter.
     */
    val markerEquipmentIds = HashMap<String?, String?>()

    /**
     * Registered in a property initializer so that registration happens before the fragment is
     * created, as registerForActivityResult requires; the granted map is delivered to
     * CallbackListener with code 10.
     */
    val permissionLauncher =
        registerForActivityResult(
            app.intents.RequestPermissionsContract(),
            CallbackListener(10, this) as androidx.activity.result.ActivityResultCallback<Map<String, Boolean>>
        )

    /**
     * Looks the required views up one by one, and missingId always names the lookup that failed;
     * for example, a layout without the floating button leaves missingId at 2131362243, and the
     * exception reports that resource's name.
     */
    override fun onCreateView(layoutInflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View {
        val view = layoutInflater.inflate(2131558444, viewGroup, false)
        // id reported when a required view is missing
        var missingId = 2131361914
        val appBarLayout = y_2.d(view, 2131361914) as AppBarLayout?
        if (appBarLayout != null) {
            // The root itself is the coordinator and fills two binding slots.
            val coordinatorLayout = view as CoordinatorLayout
            missingId = 2131362243
            val floatingActionButton = y_2.d(view, 2131362243) as FloatingActionButton?
            if (floatingActionButton != null) {
                missingId = R.id.map
                val mapContainer = y_2.d(view, R.id.map) as FragmentContainerView?
                if (mapContainer != null) {
                    val toolbar = y_2.d(view, 2131362998) as MaterialToolbar?
                    if (toolbar != null) {
                        // Only once the binding exists are the toolbar set up, the map requested
                        // and the button listener attached, in that order.
                        binding = ToolbarPagerBinding(
                            coordinatorLayout,
                            appBarLayout,
                            coordinatorLayout,
                            floatingActionButton,
                            mapContainer,
                            toolbar,
                            1
                        )

                        (getActivity() as DrawerActivity).setupToolbar(binding!!.toolbar as MaterialToolbar, 2131821968)
                        (getChildFragmentManager()
                            .findFragmentById(R.id.map) as SupportMapFragment)
                            .getMapAsync(this)
                        (binding!!.tabLayout as FloatingActionButton).setOnClickListener(ViewClickListener(this, 0))
                        // getMapAsync(this) returns immediately; the map arrives later through
                        // onMapReady.
                        return binding!!.root
                    }
                    // Set after the failed toolbar lookup rather than before it, so the thrown
                    // message still names the toolbar.
                    missingId = 2131362998
                }
            }
        }
        // Every missing-view path ends here; getResourceName turns the numeric id into a readable
        // name for the message.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    /**
     * Dismisses every tracked dialog that is still showing before the fragment stops; null entries
     * are skipped.
     */
    override fun onStop() {
        val it = dialogs.iterator()
        while (true) {
            if (!it.hasNext()) {
                break
            }
            val dialog = it.next()
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss()
            }
        }
        super.onStop()
    }

    /**
     * Returns true on every path, so the click is always consumed. For example, three items at one
     * identical LatLng open a chooser with three names, while items at two different positions
     * zoom to their bounds.
     */
    override fun onClusterClick(cluster: Cluster<EquipmentClusterItem>): Boolean {
        val clusterItems = cluster.items
        if (!clusterItems.isEmpty()) {
            val itemList = ArrayList(clusterItems)
            // LatLng equality compares latitude and longitude values, so separate LatLng objects
            // at the same spot count as equal.
            val eciFirst = itemList[0].position
            var allAtSameLocation = true
            for (eciCurrent in itemList) {
                if (eciFirst != eciCurrent.position) {
                    allAtSameLocation = false
                    break
                }
            }
            if (allAtSameLocation) {
                // all items share one position: let the user pick the equipment
                val sameLocationItems = cluster.items
                // Index i keeps names and equipmentList aligned, so entry i in the dialog and
                // element i in the list are the same equipment.
                val items = arrayOfNulls<CharSequence>(sameLocationItems.size)
                val equipmentList = ArrayList<Equipment?>()
                var i = 0
                for (clusterItem in sameLocationItems) {
                    val equipment = clusterItem.equipment
                    items[i] = equipment.name
                    equipmentList.add(equipment)
                    i++
                }
                // getContext()!! throws if the fragment has been detached when the click arrives.
                val myChoice = MaterialAlertDialogBuilder(getContext()!!, 0)
                myChoice.setTitle(2131821137)
                myChoice.setItems(items, ClickActionHandler(7, this, equipmentList))
                // show() returns the dialog, which is stored so that onStop can dismiss it.
                dialogs.add(myChoice.show())
                return true
            }
        }

        // Reached for clusters with mixed positions and for empty ones; an empty cluster gives an
        // empty list, and zoomToPoints then leaves the camera unchanged.
        val points = ArrayList<LatLng?>()
        for (clusterItem in cluster.items) {
            points.add(clusterItem.position)
        }
        zoomToPoints(points)
        return true
    }

    override fun onMapReady(googleMap: GoogleMap) {
        this.map = googleMap
        if (ContextCompat.checkSelfPermission(requireContext(), permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            locationEnabled = true
            loadEquipmentMarkers()
        } else {
            // Markers are not loaded on this branch; anything that follows the user's answer
            // happens in CallbackListener.
            permissionLauncher.launch(
                arrayOf<String>(
                    permission.ACCESS_FINE_LOCATION,
                    permission.ACCESS_COARSE_LOCATION
                )
            )
        }
    }

    /**
     * Needs map to be set. Each call rebuilds the markers from scratch: equipment goes into the
     * cluster manager and warehouses go directly onto the map.
     */
    fun loadEquipmentMarkers() {

        // direct call on the map delegate (transaction 14)
        map.clear()

        val database = EquipmentDao.instance
        // currentUser!! throws when no user is logged in.
        val equipmentList: ArrayList<EquipmentWithCoordinates> = database.getEquipmentListWithEnabledCategoriesAndValidPosition(
            JobApplication.currentUser!!.companyId,
            selectedIds
        )

        // configuring map clusters
        clusterManager = ClusterManager<EquipmentClusterItem>(requireContext(), map)
        clusterManager!!.setRenderer(
            ClusterClickHandlerAdapter(
                this@EquipmentMapFragment,
                requireContext(),
                map,
                clusterManager!!
            )
        )
        // The listener is set on both the manager and its renderer, so a cluster click reaches
        // onClusterClick from both.
        clusterManager!!.setOnClusterClickListener(this@EquipmentMapFragment)
        // The renderer installed just above is read back and cast; binding!! throws if the
        // renderer is null.
        val binding = clusterManager!!.renderer as DefaultClusterRenderer<EquipmentClusterItem>?
        binding!!.setOnClusterClickListener(this@EquipmentMapFragment)

        // Attached to the cluster manager's marker collection rather than to the map itself.
        clusterManager!!.markerCollection.setInfoWindowAdapter(EquipmentInfoWindowAdapter(
            requireContext(),
            layoutInflater,
            markerEquipmentIds
        ))
        clusterManager!!.markerCollection.setOnInfoWindowClickListener(this@EquipmentMapFragment)

        // converting equipments to markers
        var coordinate: EquipmentWithCoordinates
        var equipment: Equipment
        var item: EquipmentClusterItem

        // A position of exactly (0.0, 0.0) is treated as unset and skipped, while (0.0, 12.5) is
        // kept. A null equipment throws inside the try, is logged, and only that item is skipped.
        for (equip in equipmentList) {
            coordinate = equip
            if (coordinate != null) {
                try {
                    if (coordinate.lat == 0.0 && coordinate.lon == 0.0) {
                        continue
                    }
                    equipment = coordinate.equipment!!
                    item = EquipmentClusterItem()
                    item.equipment = equipment
                    item.position = LatLng(coordinate.lat, coordinate.lon)

                    clusterManager!!.addItem(item)
                } catch (e: Exception) {
                    ErrorLogger.getInstance()
                    AnalyticsTracker.logException(e)
                }
            }
        }
        // A second pass applies the same (0,0) filter but not the equipment check, so it can hold
        // points whose item was not added.
        val locationMarkers: MutableList<LatLng?> = ArrayList<LatLng?>()
        for (coordinate1 in equipmentList) {
            coordinate = coordinate1
            if (coordinate != null) {
                try {
                    if (coordinate.lat == 0.0 && coordinate.lon == 0.0) {
                        continue
                    }
                    locationMarkers.add(LatLng(coordinate.lat, coordinate.lon))
                } catch (e: Exception) {
                    ErrorLogger.getInstance()
                    AnalyticsTracker.logException(e)
                }
            }
        }

        // getting current location marker
        val locationManager =
            requireContext().getSystemService(Context.LOCATION_SERVICE) as LocationManager?
        var currentLocation: Location? = null
        // With enabledOnly true, only an enabled provider or null comes back; with null, or with
        // no last known fix, only equipment points are collected.
        val bestProvider = locationManager!!.getBestProvider(Criteria(), true)
        if (bestProvider != null) {
            currentLocation = locationManager.getLastKnownLocation(bestProvider)
            if (currentLocation != null) {
                locationMarkers.add(LatLng(currentLocation.latitude, currentLocation.longitude))
            }
        }

        // handing the collected points to a map callback (transaction 42)
        val loadedCallback = MapLoadedCallback(this, currentLocation, locationMarkers)
        // The callback receives the current location and the points once the map has finished
        // loading.
        map.setOnMapLoadedCallback(loadedCallback)

        // add warehouses markers
        val args =
            arrayOf<String?>(JobApplication.currentUser!!.companyId)
        // The company id is a bound argument, and rows with an empty lat or lon are excluded in
        // SQL.
        val db = JobApplication.instance.database
        val cursor = db.readableDatabase
            .rawQuery(
                """SELECT warehouse_id AS id , warehouse.label AS label, address.lat AS lat, address.lon AS lon FROM ADDRESS address JOIN EQUIPMENT_WAREHOUSE warehouse ON address.address_id = warehouse.address WHERE lat != "" AND lon != "" AND company_id = ?""",
                args
            )
        // If any row fails to read, the list is reset to empty, which drops every warehouse read
        // before the error.
        var warehouses = ArrayList<EquipmentWarehouse>()
        try {
            warehouses = ArrayList<EquipmentWarehouse>()
            while (cursor.moveToNext()) {
                val warehouse = EquipmentWarehouse()
                warehouse.warehouseId =
                    cursor.getString(cursor.getColumnIndex("id"))
                warehouse.label =
                    cursor.getString(cursor.getColumnIndex("label"))
                warehouse.coordinateX =
                    cursor.getDouble(cursor.getColumnIndex("lat"))
                warehouse.coordinateY =
                    cursor.getDouble(cursor.getColumnIndex("lon"))
                warehouses.add(warehouse)
            }
        } catch (e: Exception) {
            ErrorLogger.getInstance()
            AnalyticsTracker.logException(e)
            e.printStackTrace()
            warehouses = ArrayList<EquipmentWarehouse>()
        } finally {
            // Runs on both success and failure, so the cursor is always closed.
            cursor.close()
        }
        // converting warehouse data to markers
        for (currentWarehouse in warehouses) {
            if (currentWarehouse != null) {
                try {
                    // coordinateX holds the queried latitude and coordinateY the longitude; (0,0)
                    // is skipped as with equipment.
                    if (currentWarehouse.coordinateX == 0.0 && currentWarehouse.coordinateY == 0.0) {
                        continue
                    }
                    val markerOptions = MarkerOptions()
                    markerOptions.position(
                        LatLng(
                            currentWarehouse.coordinateX,
                            currentWarehouse.coordinateY
                        )
                    )
                    markerOptions.title(currentWarehouse.label)
                    // marker icon built from a drawable resource
                    val icon = BitmapDescriptorFactory.fromResource(R.drawable.ic_building_yellow)
                    markerOptions.icon(icon)
                    // Added directly to the map, not to the cluster manager, so warehouses are
                    // never clustered.
                    map.addMarker(markerOptions)
                } catch (e: Exception) {
                    ErrorLogger.getInstance()
                    AnalyticsTracker.logException(e)
                }
            }
        }

        // Set last, after all items have been added, so that clusters are recomputed whenever the
        // camera stops moving.
        map.setOnCameraIdleListener(clusterManager)
        map.isMyLocationEnabled = true
    }

    /**
     * An unknown marker id yields null, which TextUtils.isEmpty treats as empty, so nothing is
     * started.
     */
    override fun onInfoWindowClick(marker: com.google.android.gms.maps.model.Marker) {
        // getting equipment with marker id
        val idEquipment =
            markerEquipmentIds[marker.id]
        // puting it into extra and start activity
        if (!TextUtils.isEmpty(idEquipment)) {
            val intent = Intent(getContext(), EquipmentDetailActivity::class.java)
            // The detail activity receives the equipment id under the key "itemId".
            intent.putExtra("itemId", idEquipment)
            startActivity(intent)
        }
    }

    /**
     * Returns without moving the camera for null or empty input; a null element throws at point!!.
     * The finished bounds and 100 are passed to a4_2.j, and the result is animated.
     */
    fun zoomToPoints(points: MutableList<LatLng?>?) {
        // checking ifpoints is not empty
        if (points != null) {
            if (points.size <= 0) {
                return
            }
        } else {
            return
        }
        // adding points to bounds
        val bounds = LatLngBounds.builder()
        for (point in points) {
            bounds.include(point!!)
        }
        map.animateCamera(
            a4_2.j(
                bounds.build(),
                100
            )
        )
    }

    companion object {
        @JvmField
        val defaultFlags = 0
    }
}
