/*
 * Runs the confirm step of many unrelated dialogs from one OnClickListener: the action code picks
 * a branch, and the three captured values are cast to the types that branch needs. The branches
 * delete a time tracking, save britedex signs, record detector check dates, create a britedex,
 * switch the stored user, change team, open a link, drop a scanned QR value, or confirm a sort.
 * Most branches write through a DAO and then finish or refresh the screen that built the dialog. A
 * captured value of the wrong type fails at the cast when the button is pressed, not when the
 * listener is built.
 */
package fr.cytelix.alia.fragment

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View

import androidx.drawerlayout.widget.DrawerLayout

import com.google.android.gms.internal.mlkit_vision_barcode.N5_2
import com.google.android.gms.internal.mlkit_vision_barcode.Z3_2
import com.google.android.gms.internal.mlkit_vision_barcode.t0_2

import app.ui.binding.FilterChip
import fluid.dao.FluidBritedexDao
import fluid.dao.FluidBritedexSignDao
import dialogs.AlertDialogBuilder
import app.intents.ActivityContract
import app.compat.ErrorLogger

import fr.cytelix.alia.model.AliaTimeTracking
import fr.cytelix.alia.model.dao.TimeTrackingDao
import fr.cytelix.alia.model.dao.TimeTrackingRangeDao
import fr.cytelix.basemodule.controller.DialogClickListener
import fr.cytelix.basemodule.utils.BaseTools
import fr.cytelix.fluidtech.activity.BritedexDialogListener
import fr.cytelix.fluidtech.activity.BritedexSignsActivity
import fr.cytelix.fluidtech.activity.CheckDetectorActivity
import fr.cytelix.fluidtech.activity.CreateBritedexActivity
import fr.cytelix.fluidtech.activity.SignatureInfo
import fr.cytelix.fluidtech.dao.FluidDetectorDao
import fr.cytelix.fluidtech.fragment.step.BritedexSignFactory
import fr.cytelix.fluidtech.model.FluidBritedex
import fr.cytelix.fluidtech.model.FluidBritedexSign
import fr.cytelix.solica.controller.DrawerActivity
import fr.cytelix.solica.interventions.process.components.qrcode.QRCodeComponentView
import fr.cytelix.solica.interventions.solibox.SoliboxInterventionsFragment
import fr.cytelix.solica.model.Entity
import fr.cytelix.solica.model.SoliboxIntervention
import fr.cytelix.solica.model.User
import fr.cytelix.solica.utils.jobs.JobApplication
import fr.cytelix.utils.JsonValue
import fr.cytelix.utils.UploadState

import java.time.LocalDate
import java.util.Date

// Dialog click handler shared by several screens; [action] selects the behaviour and the captured values it uses.
class DialogActionListener(val context : Any?, val second : Any?, val third : Any?, val action : Int): DialogInterface.OnClickListener {
    /**
     * which is only read by branch 5, where it indexes the user list; the last branch passes the
     * dialog on and the other branches ignore both arguments.
     */
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when(action) {
            0 -> {
                val tracking = context as AliaTimeTracking
                val fragment = second as WeekTimeTrackingFragment
                val date = third as LocalDate
                val trackingId = tracking.id
                // Ranges are deleted before the tracking itself, and a tracking with a null id
                // skips the range delete.
                if (trackingId != null) {
                    TimeTrackingRangeDao.deleteByTimeTrackingIds(N5_2.m(trackingId))
                }
                TimeTrackingDao.delete(tracking)
                // The refresh runs after both deletes, so the reload no longer sees the tracking
                // or its ranges.
                fragment.refreshTimeTrackings(date)
            }
            1 -> {
                val britedexIds = context as Array<Long>
                val activity = second as BritedexSignsActivity
                val signs = third as Array<Pair<FluidBritedexSign.SignType, SignatureInfo>>
                // One sign is saved per britedex and per signature pair: 3 cerfas with 2 signatures
                // save 6 signs.
                for (britedexId in britedexIds) {
                    for (pair in signs) {
                        val sign = BritedexSignFactory.createSign(britedexId, pair.first, pair.second.name, pair.second.role, pair.second.signature)
                        FluidBritedexSignDao.save(sign)
                    }
                }
                // RESULT_OK is set before the follow-up dialog is built, so it holds whichever
                // button the user picks next.
                activity.setResult(Activity.RESULT_OK)
                // Ids whose britedex cannot be found are dropped. The follow-up dialog appears only
                // if at least one of the remaining cerfas is fully signed.
                val cerfas = britedexIds.mapNotNull { FluidBritedexDao.findById(it) }
                val fullySigned = cerfas.filter { FluidBritedex.isFullySigned(it) }
                if (fullySigned.isEmpty()) {
                    activity.finish()
                } else {
                    val builder = AlertDialogBuilder(activity, 0)
                    builder.setTitle(2131821355)
                    builder.setMessage(2131821354)
                    builder.configure()
                    // Only the fully signed cerfas are handed to the positive action.
                    builder.setPositiveButton(2131822039, BritedexDialogListener(2, fullySigned, activity))
                    builder.setNegativeButton(2131821715, DialogClickListener(3, activity))
                    builder.show()
                }
            }
            2 -> {
                val activity = context as CheckDetectorActivity
                val date = second as Date?
                val date1 = third as Date?
                val detectorId = activity.intent.getLongExtra("detectorId", -1L).takeIf { it > 0L }
                if (detectorId != null) {
                    val detector = FluidDetectorDao.findById(detectorId)
                    if (detector != null) {
                        // Either date may be null and is stored as given, replacing the previous
                        // value.
                        detector.lastCheckDate = date
                        detector.nextCheckDate = date1
                        // The upload state is set and saved before the upload job is queued for
                        // the current user's account, which requires a signed-in user.
                        detector.uploadState = UploadState.UPLOADING
                        FluidDetectorDao.save(detector)
                        val jobManager = JobApplication.instance.appManager
                        jobManager.enqueueUploadDetector(JobApplication.currentUser!!.account, detectorId)
                    }
                }
                // The activity finishes with RESULT_OK even when no detector id or no detector was
                // found.
                activity.setResult(Activity.RESULT_OK)
                activity.finish()
            }
            3 -> {
                val activity = context as CreateBritedexActivity
                val entity = second as Entity?
                val entity1 = third as Entity?
                val britedex = FluidBritedex(JobApplication.currentUser!!.id)
                britedex.companyId = JobApplication.currentUser!!.companyId
                britedex.client = JsonValue(entity!!.toJson())
                britedex.site = JsonValue(entity1!!.toJson())
                britedex.status = FluidBritedex.FluidBritedexStatus.InProgress
                britedex.date = Date()
                FluidBritedexDao.save(britedex)
                val intent = Intent()
                // The britedex id must be set after the save. The caller receives it as "britedexId".
                intent.putExtra("britedexId", britedex.id!!)
                activity.setResult(Activity.RESULT_OK, intent)
                activity.finish()
            }
            4 -> {
                val activity = context as DrawerActivity
                val userKey = second as String
                val redirect = third as Intent
                Z3_2.j(activity, BaseTools.Pref.CurrentUser, userKey)
                val intent = N5_2.k(activity)
                // Only the extras of the redirect intent are forwarded, as a Bundle under
                // "redirect".
                intent.putExtra("redirect", redirect.extras)
                intent.putExtra("appModule", activity.appModule)
                activity.startActivity(intent)
                activity.finish()
            }
            5 -> {
                val activity = context as DrawerActivity
                val users = second as List<User>
                val domain = third as String
                // which is the tapped row and indexes users directly, so the list must match the
                // rows the dialog showed.
                val login = users[which].email
                // Picking the user already signed in for the same company only shows a message,
                // and any other choice launches the team change.
                if (JobApplication.currentUser!!.email == login && JobApplication.currentUser!!.companyId == domain) {
                    t0_2.t(activity.binding.drawerLayout as DrawerLayout, 2131820772, -1)
                } else {
                    val module = activity.appModule
                    val intent = ActivityContract.createChangeTeamIntent(activity, login, domain, module, module)
                    activity.intentLauncher.launch(intent)
                }
            }
            6 -> {
                // this.context is named explicitly because the local context declared next shadows
                // the field.
                val value = this.context as CharSequence
                val context = second as Context
                val viewSnackbar = third as View
                // Any exception while parsing the link or starting an activity for it is caught,
                // and the exception is logged once ErrorLogger is initialized.
                try {
                    val uri = Uri.parse(value.toString())
                    context.startActivity(Intent(Intent.ACTION_VIEW, uri))
                } catch (e: Exception) {
                    t0_2.t(viewSnackbar, 2131822000, -1)
                    ErrorLogger.instance.ensureInitialized()
                    ErrorLogger.log(e)
                }
            }
            7 -> {
                val componentView = context as QRCodeComponentView
                val code = second as String
                val chip = third as FilterChip
                // The value is removed from the stored values and its chip from the container, and
                // the error view is hidden.
                componentView.scannedValues.remove(code)
                componentView.binding.valuesContainer.removeView(chip.root)
                componentView.binding.errorView.visibility = View.GONE
            }
            else ->
                SoliboxInterventionsFragment.MasterFragment.onSortDialogConfirmed(
                    context as Context,
                    second as Array<SoliboxIntervention.SortBy>,
                    third as SoliboxInterventionsFragment.MasterFragment,
                    dialog!!
                )
        }
    }
}
