/*
 * Shows one stored notification on a detail screen. onCreate builds FormLayoutBinding from the
 * inflated layout and loads the NOTIFICATION row whose id is the "notificationId" extra. If no row
 * is found, it logs a message and finishes. Otherwise it marks the notification read, announces
 * that on the event bus, and fills in the title, message, linked intervention and formatted date.
 * The floating button gets a NotificationClickListener only when the notification's interventionId
 * resolves to a stored intervention. onOptionsItemSelected handles the up arrow, starting the SOLI
 * module first when this activity is the root of its task.
 */
package fr.cytelix.solica.notifications

import notifications.FcmNotifier
import app.badge.AnalyticsTracker
import app.ui.binding.FormLayoutBinding
import app.adapters.TypeDispatcher
import app.compat.ErrorLogger
import events.AppEventHub
import app.notifications.NotificationClickListener

import android.os.Bundle
import android.view.MenuItem
import android.widget.TextView

import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.google.android.gms.internal.mlkit_vision_barcode.q0_2
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.floatingactionbutton.FloatingActionButton

import fr.cytelix.basemodule.controller.BaseActivity
import fr.cytelix.solica.R
import fr.cytelix.solica.model.Notification
import fr.cytelix.solica.model.dao.InterventionDao
import fr.cytelix.solica.users.AppModule
import fr.cytelix.solica.utils.jobs.JobApplication

import kotlinx.coroutines.y_2

open class NotificationDetailActivity : BaseActivity() {

    /**
     * Assigned in onCreate before setContentView, so any use before onCreate throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: FormLayoutBinding

    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each y_2.d result below is cast to a nullable view type, and a null aborts onCreate with
        // a NullPointerException naming that view's resource.
        val inflate = layoutInflater.inflate(R.layout.activity_notification_detail, null, false)

        // Every bound view is required; the first missing one aborts with its resource name
        val appbar = y_2.d(inflate, R.id.app_bar) as AppBarLayout?
                ?: throw NullPointerException("Missing required view with ID: " + inflate.resources.getResourceName(R.id.app_bar))
        // The inflated root must itself be a CoordinatorLayout, or this cast throws
        // ClassCastException; it is passed to the binding twice.
        val root = inflate as CoordinatorLayout
        val fab = y_2.d(inflate, R.id.fab) as FloatingActionButton?
                ?: throw NullPointerException("Missing required view with ID: " + inflate.resources.getResourceName(R.id.fab))
        val message = y_2.d(inflate, R.id.message) as TextView?
                ?: throw NullPointerException("Missing required view with ID: " + inflate.resources.getResourceName(R.id.message))
        val triggerId = y_2.d(inflate, R.id.trigger_id) as TextView?
                ?: throw NullPointerException("Missing required view with ID: " + inflate.resources.getResourceName(R.id.trigger_id))
        val subject = y_2.d(inflate, R.id.subject) as TextView?
                ?: throw NullPointerException("Missing required view with ID: " + inflate.resources.getResourceName(R.id.subject))
        val date = y_2.d(inflate, R.id.date) as TextView?
                ?: throw NullPointerException("Missing required view with ID: " + inflate.resources.getResourceName(R.id.date))
        val toolbar = y_2.d(inflate, R.id.toolbar) as MaterialToolbar?
                ?: throw NullPointerException("Missing required view with ID: " + inflate.resources.getResourceName(R.id.toolbar))

        binding = FormLayoutBinding(root, appbar, root, fab, message, triggerId, subject, date, toolbar)

        setContentView(binding.root)

        // Makes the toolbar the action bar, which is why supportActionBar can be force-unwrapped
        // just below.
        setSupportActionBar(binding.toolbar as MaterialToolbar)

        // The up arrow enabled here is what produces the android.R.id.home item handled in
        // onOptionsItemSelected.
        supportActionBar!!
                .setDisplayHomeAsUpEnabled(true)

        // Defaults to -1 when the extra is missing; the query then only succeeds if a row has id
        // -1, otherwise the activity finishes below.
        val notificationId = intent.getLongExtra("notificationId", -1)

        // The limit "1" reads at most one row, and use closes the cursor even when init throws.
        val notification: Notification? = JobApplication.instance.database.readableDatabase.query("NOTIFICATION", null, "id = ?", arrayOf<String>(notificationId.toString()), null, null, null, "1").use { cursor ->
            if (cursor.moveToNext()) {
                try {
                    // Builds a Notification through its no-argument constructor and fills it from
                    // the current row; any failure is logged and yields null, which is treated
                    // like a missing row.
                    val notificationResult = Notification::class.java.getDeclaredConstructor().newInstance()
                            as Notification
                    notificationResult.init(cursor)
                    notificationResult
                } catch (e: Exception) {
                    e.printStackTrace()
                    AnalyticsTracker.getInstance()
                    AnalyticsTracker.logException(e)
                    null
                }
            } else {
                null
            }
        }
        // Returning right after finish() skips all binding work, so no view is filled for a
        // missing notification.
        if (notification == null) {
            AnalyticsTracker.getInstance()
            AnalyticsTracker.logMessage("cannot find notification with the specified id $notificationId")
            finish()
            return
        }
        // The notification is marked read before it is displayed, then a TypeDispatcher event is
        // posted so bus subscribers can react.
        FcmNotifier.markAsRead(this@NotificationDetailActivity, notification)
        AppEventHub.getInstance().bus.post(TypeDispatcher(29))
        binding.titleText.text = notification.title
        binding.messageText.text = notification.message
        val interventionId = notification.interventionId
        // A null interventionId skips the lookup entirely; a non-null id with no stored
        // intervention also leads to the else branch.
        val linkedIntervention = if (interventionId == null) null else InterventionDao.findInterventionById(interventionId)
        if (linkedIntervention != null) {
            binding.interventionText.text = linkedIntervention.title
            binding.fab.show()
            // The listener gets both the notification and the resolved intervention, so the button
            // only exists when the link is valid.
            binding.fab.setOnClickListener(NotificationClickListener(this, notification, linkedIntervention))
        } else {
            binding.interventionText.setText(R.string.no_title)
            binding.fab.hide()
        }
        // A formatting failure is only logged; the date view then keeps whatever text the layout
        // gives it.
        try {
            binding.dateText.text = q0_2.e(notification.dateTime, getString(R.string.dd_mm_yyyy_hh_mm))
        } catch (e: Exception) {
            ErrorLogger.log(AnalyticsTracker, e)
        }
    }

    final override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == android.R.id.home) {
            // With nothing below this activity in its task, the SOLI module activity is started
            // before going back.
            if (isTaskRoot) {
                JobApplication.startModuleActivity(
                        this@NotificationDetailActivity, AppModule.SOLI, null, null);
            }
            onBackPressed();
            return true
        }
        // Every item other than home is left to the base class.
        return super.onOptionsItemSelected(item)
    }
}
