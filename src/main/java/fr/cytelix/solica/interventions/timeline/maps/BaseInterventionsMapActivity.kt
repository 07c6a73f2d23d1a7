/*
 * Shows interventions as clustered markers on a Google map, with subclasses supplying the
 * intervention list and the info-window action. onCreate asks the map fragment for its map
 * asynchronously, and onMapReady stores the map and starts the location-permission check. The
 * permission result, the settings result or an already granted permission each lead to
 * finishPermissions. finishPermissions loads interventions off the main thread, builds a
 * ClusterManager, wires it into the map's listeners, adds the items and frames them. When a
 * permission was granted, the camera later widens to include the device's last known position.
 */
package fr.cytelix.solica.interventions.timeline.maps

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.VectorDrawable
import android.location.Location
import android.os.Bundle
import android.view.MenuItem
import android.widget.Toast
import androidx.annotation.DrawableRes
import androidx.annotation.MainThread
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.internal.mlkit_vision_barcode.N5_2
import com.google.android.gms.internal.mlkit_vision_barcode.T_2
import com.google.android.gms.internal.mlkit_vision_barcode.a4_2
import com.google.android.gms.internal.mlkit_vision_barcode.t0_2
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import app.intents.ActivityContract
import app.intents.RequestPermissionsContract
import app.ui.binding.ToolbarPagerBinding
import fr.cytelix.basemodule.controller.BaseActivity
import fr.cytelix.solica.R
import fr.cytelix.solica.model.InterventionInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.ArrayList
import com.google.maps.android.clustering.ClusterManager

abstract class BaseInterventionsMapActivity
	: BaseActivity(), OnMapReadyCallback {

	// A new manager replaces this one on every finishPermissions run. The map's camera-idle,
	// marker-click and info-window listeners are pointed at whichever manager was current then.
	var clusterManager: ClusterManager<InterventionClusterItem>? = null
	// Stays null until onMapReady, and finishPermissions and zoomToPoints quietly do nothing while
	// it is null.
	open var map: GoogleMap? = null
	lateinit var binding: ToolbarPagerBinding

	// A key missing from the result counts as denied. If both permissions are refused, the map is
	// set up without the my-location layer. Otherwise requestGpsPermission runs again, finds the
	// grant, and finishes with location enabled.
	private val permissionLauncher = registerForActivityResult(RequestPermissionsContract()) { grantedPermissions ->
		val permissionGranted = grantedPermissions[Manifest.permission.ACCESS_FINE_LOCATION] ?: false
		val coarsePermissionGranted = grantedPermissions[Manifest.permission.ACCESS_COARSE_LOCATION] ?: false

		if (!permissionGranted && !coarsePermissionGranted) {
			lifecycleScope.launch {
				finishPermissions(false)
			}
			return@registerForActivityResult
		}

		requestGpsPermission()
	}

	// Whatever the result, this finishes setup with the my-location layer disabled.
	val settingsLauncher = registerForActivityResult(ActivityContract(28)) {
		lifecycleScope.launch {
			finishPermissions(false)
		}
	}

	abstract fun getInterventions(): List<InterventionInfo>

	abstract fun addMarker(intervention: InterventionInfo)

	@MainThread
	fun requestGpsPermission() {
		// A permission request is launched only when both fine and coarse are denied, so either
		// grant alone is enough to finish with location enabled.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
			&& ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
		) {
			val locationPermissions = arrayOf(
				Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION
			)
			permissionLauncher.launch(locationPermissions)
		} else {
			lifecycleScope.launch {
				finishPermissions(true)
			}
		}
	}

	@MainThread
	suspend fun finishPermissions(locationEnabled: Boolean) {
		// This returns without effect when called before onMapReady has stored the map.
		val map = map ?: return

		// getInterventions runs on the Default dispatcher, so subclass implementations must not
		// touch views; the result comes back on the calling context.
		val interventions = withContext(Dispatchers.Default) {
			getInterventions()
		}

		val manager = ClusterManager<InterventionClusterItem>(this, map)
		manager.setRenderer(InterventionMarkerRenderer(this, this, map, manager))
		manager.apply {
			// A cluster click animates the camera to the bounds of its items' positions and
			// consumes the click. It returns false, leaving default handling, when the cluster has
			// no item list.
			setOnClusterClickListener { cluster ->
				val points = cluster.items?.mapNotNull(InterventionClusterItem::position)?.let(::ArrayList)
					?: return@setOnClusterClickListener false
				zoomToPoints(points, true)
				true
			}

			// Clicking an item's info window hands that item's intervention to the subclass's
			// addMarker.
			setOnClusterItemInfoWindowClickListener { addMarker(it.item) }
		}
		clusterManager = manager

		map.isMyLocationEnabled = locationEnabled
		// The manager must receive these map events so it can re-cluster after camera moves and
		// dispatch marker and info-window clicks.
		map.setOnCameraIdleListener(clusterManager)
		map.setOnMarkerClickListener(clusterManager)
		map.setOnInfoWindowClickListener(clusterManager)

		// Interventions for which T_2.a returns null get no cluster item.
		interventions.forEach { fetchedIntervention ->
			T_2.a(fetchedIntervention)?.let { location ->
				val item = InterventionClusterItem(fetchedIntervention, location)
				clusterManager?.let { currentManager ->
					currentManager.addItem(item)
				}
			}
		}

		val points = ArrayList(interventions.mapNotNull { T_2.a(it) })
		// The first framing is an instant move rather than an animation.
		zoomToPoints(points = points, settle = false)

		if (locationEnabled) {
			// Reads the last known device location
			val locationClient = LocationServices.getFusedLocationProviderClient(this)
			val lastLocationTask = locationClient.lastLocation
			// The last known location may be null, and then the camera stays as it is. Otherwise
			// the location joins the intervention points and the camera animates to frame them
			// all.
			lastLocationTask.addOnSuccessListener { location ->
				(location as? Location)?.let {
					points.add(LatLng(it.latitude, it.longitude))
					zoomToPoints(points, true)
				}
			}
		}
	}

	fun createMarkerIcon(@DrawableRes resId: Int): BitmapDescriptor {
		// Width and height both come from N5_2.e with 40, so the icon is square.
		val height = N5_2.e(this, 40)
		val width = N5_2.e(this, 40)
		// The cast throws if resId does not refer to a VectorDrawable.
		val vectorDrawable = ContextCompat.getDrawable(this, resId) as VectorDrawable
		vectorDrawable.setBounds(0, 0, width, height)
		// ARGB_8888 keeps the drawable's transparent areas transparent.
		val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
		val canvas = Canvas(bitmap)
		vectorDrawable.draw(canvas)
		return t0_2.i(bitmap)
	}

	fun zoomToPoints(points: List<LatLng>, settle: Boolean) {
		val map = map ?: return

		// Building LatLngBounds from no points throws, so an empty list leaves the camera
		// unchanged.
		if (points.isEmpty()) return

		val boundsBuilder = LatLngBounds.builder()

		points.forEach { point -> boundsBuilder.include(point) }

		val cameraUpdate = a4_2.j(boundsBuilder.build(), 100)

		// settle picks an animated move over an instant jump.
		if (settle) map.animateCamera(cameraUpdate) else map.moveCamera(cameraUpdate)
	}

	// The layout must hold a SupportMapFragment with id R.id.map. Otherwise getMapAsync is never
	// called and map stays null.
	final override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		binding = ToolbarPagerBinding.inflate(layoutInflater).also { binding -> setContentView(binding.root) }

		setSupportActionBar(binding.toolbar as androidx.appcompat.widget.Toolbar)

		supportActionBar?.apply {
			setDisplayHomeAsUpEnabled(true)

			setHomeButtonEnabled(true)
		}

		val map = supportFragmentManager.findFragmentById(R.id.map) as? SupportMapFragment

		map?.getMapAsync(this)
	}

	final override fun onOptionsItemSelected(item: MenuItem): Boolean {
		// The toolbar's up arrow behaves like the system back action.
		if (item.itemId == android.R.id.home) {
			onBackPressedDispatcher.onBackPressed()

			return true
		}

		return super.onOptionsItemSelected(item)
	}

	// Permission handling starts only here, so finishPermissions always has a map once it runs.
	final override fun onMapReady(map: GoogleMap) {
		this.map = map

		requestGpsPermission()
	}

	private companion object {

		private const val NO_FLAGS: Int = 0
	}
}
