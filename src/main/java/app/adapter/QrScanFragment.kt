/*
 * Scans QR codes through the base QR fragment and opens the equipment a code points to.
 * onCreateView builds the binding that getCoordinatorLayout and getPreviewView read later, so
 * those getters need the view to exist first. onResult extracts a short link from the scanned text
 * and looks it up in the QRCODE table for the equipment model type. It then opens the equipment
 * detail screen with the row's modelId, or the not-found screen when the link is empty or no row
 * is found.
 */
package app.adapter

import app.badge.AnalyticsTracker
import app.compat.ErrorLogger
import app.badge.CursorInitializer
import app.json.ScanResultParser
import app.ui.binding.QrCodeBinding
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.camera.view.PreviewView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import fr.cytelix.basemodule.controller.BaseQRCodeFragment
import fr.cytelix.loka.controller.EquipmentNotFoundActivity
import fr.cytelix.loka.controller.equipment.masterdetail.EquipmentDetailActivity
import fr.cytelix.loka.model.QrCode
import fr.cytelix.solica.R
import fr.cytelix.solica.controller.DrawerActivity
import fr.cytelix.solica.utils.jobs.JobApplication
import kotlinx.coroutines.y_2

open class QrScanFragment : BaseQRCodeFragment() {

    /**
     * Assigned only in onCreateView and never cleared here. Every getter asserts that it is
     * non-null.
     */
    private var binding: QrCodeBinding? = null

    /**
     * The host activity must be a DrawerActivity, because the toolbar is handed to it for setup
     * with the qr_scan title. A null result for any required id throws NullPointerException naming
     * that id's resource.
     */
    final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    val view = inflater.inflate(R.layout.activity_qrscan, container, false)
    var missingId = 2131361914
    // The app bar result is only checked for null and is not kept in the binding.
    if ((y_2.d(view, 2131361914) as AppBarLayout?) != null) {
    val layout = view as CoordinatorLayout
    missingId = 2131362595
    val previewView = y_2.d(view, 2131362595) as PreviewView?
    if (previewView != null) {
    missingId = 2131362998
    val toolbar = y_2.d(view, 2131362998) as MaterialToolbar?
    if (toolbar != null) {
    binding = QrCodeBinding(layout, layout, previewView, toolbar, 1)
        (getActivity() as DrawerActivity).setupToolbar(binding!!.toolbar, R.string.qr_scan)
    return binding!!.rootView
    }
    }
    }
    throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    final override fun onResult(result: String) {
    val shortLink: String? = ScanResultParser.extractShortLink(result)
    // A null or empty short link goes straight to the not-found screen without querying the
    // database.
    if (TextUtils.isEmpty(shortLink)) {
    val intent = Intent(getContext(), EquipmentNotFoundActivity::class.java)
    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
    startActivity(intent)
    return
    }

    val model = QrCode.QrCodeModel.EQUIPMENT
    val readableDatabase = JobApplication.instance.database.readableDatabase
    // Matches on both the short link and the EQUIPMENT model label, so a code stored for another
    // model type finds no row.
    val cursor = readableDatabase.query("QRCODE", null, "SHORT_LINK = ? AND TYPE = ?", arrayOf(shortLink, model.label), null, null, null)
    // Reads the first matching row, or null when there is none or it can't be built
    val qrCode = cursor.use {
    val first: CursorInitializer? = if (it.moveToNext()) {
    try {
    // The QrCode is built with its no-argument constructor and filled from the cursor. Any failure
    // is printed and logged, then treated as no match.
    val item = QrCode::class.java.getDeclaredConstructor().newInstance() as CursorInitializer
    item.init(it)
    item
    } catch (exception: Exception) {
    exception.printStackTrace()
    ErrorLogger.getInstance()
    AnalyticsTracker.logException(exception)
    null
    }
    } else null
    first as QrCode?
    }
    if (qrCode != null) {
    val itemId = qrCode.modelId
    val intent = Intent(getContext(), EquipmentDetailActivity::class.java)
    // The detail screen receives the matched row's modelId under the itemId extra.
    intent.putExtra("itemId", itemId)
    startActivity(intent)
    } else {
    val intent = Intent(getContext(), EquipmentNotFoundActivity::class.java)
    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
    startActivity(intent)
    }
    }

    /**
     * Both getters require onCreateView to have run, since they assert that binding is non-null.
     */
    final override fun getCoordinatorLayout() = binding!!.coordinatorLayout

    final override fun getPreviewView() = binding!!.previewView
}
