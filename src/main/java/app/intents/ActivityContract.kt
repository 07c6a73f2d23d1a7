/*
 * Maps an integer kind to one of many activity-result contracts, so one class serves every screen
 * and system action the app launches for a result. The system calls `createIntent`, then
 * `getSynchronousResult`, then `parseResult`, and all three branch on the same `kind`, so a
 * contract behaves the same way from launch to result. Several kinds share helper methods
 * (`createStringExtraIntent`, `createModuleIntent`, `parseBoolean`, `parseString` and others), and
 * each helper branches on `kind` again to pick its target screen, extra key or result check. The
 * only state is the immutable `kind`. The input and output are typed `Any?`, so the caller must
 * pass the exact type each kind casts to.
 */
package app.intents

import android.content.pm.PackageManager
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.util.Pair
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.ActivityResult
import com.google.android.gms.internal.mlkit_common.q_2
import com.google.android.gms.internal.mlkit_vision_barcode.q0_2
import androidx.activity.result.contract.ActivityResultContract
import compat.ThemeColors
import events.ContainerUpdateEvent
import fr.cytelix.basemodule.controller.AttachmentsActivity
import fr.cytelix.basemodule.controller.AttachmentsDelegate
import fr.cytelix.basemodule.controller.QRCodeActivity
import fr.cytelix.basemodule.controller.entity.CreateEntityActivity
import fr.cytelix.basemodule.controller.entity.FluidtechEntity
import fr.cytelix.basemodule.controller.entity.RootedEntityDialog
import fr.cytelix.basemodule.controller.entity.SelectEntityActivity
import fr.cytelix.basemodule.filter.FilterEntry
import fr.cytelix.basemodule.filter.FiltersActivity
import fr.cytelix.fluidtech.activity.BritedexSignsActivity
import fr.cytelix.fluidtech.activity.CheckDetectorActivity
import fr.cytelix.fluidtech.activity.ContainersOutofStockActivity
import fr.cytelix.fluidtech.activity.CreateBritedexActivity
import fr.cytelix.fluidtech.activity.CreateEquipmentTypeActivity
import fr.cytelix.fluidtech.activity.LeakFormActivity
import fr.cytelix.solica.base.ChangeTeamActivity
import fr.cytelix.solica.controller.intervention.InterventionRefusedActivity
import fr.cytelix.solica.controller.intervention.timeline.InterventionDetailActivity
import fr.cytelix.solica.controller.stock.SelectStockActivity
import fr.cytelix.solica.interventions.InterventionPauseActivity
import fr.cytelix.solica.interventions.PlanInterventionActivity
import fr.cytelix.solica.interventions.process.components.drawing.DrawingActivity
import fr.cytelix.solica.interventions.process.components.video.TakeVideoActivity
import fr.cytelix.solica.interventions.process.components.video.TakeVideoResult
import fr.cytelix.solica.model.Entity
import fr.cytelix.solica.model.SoliboxIntervention
import fr.cytelix.solica.users.AppModule
import java.io.File
import java.io.Serializable
import java.time.LocalDate
import androidx.activity.result.contract.ActivityResultContract.SynchronousResult

// Activity result contracts; [kind] selects which contract this instance implements.
class ActivityContract(val kind: Int) : ActivityResultContract<Any?, Any?>() {

    /**
     * Builds the team-change intent directly, without any contract instance, so it does not depend
     * on `kind`.
     */
    companion object {
        @JvmStatic
        fun createChangeTeamIntent(context: Context, email: String, company: String, appModule: AppModule?, fromModule: AppModule?): Intent {
            return Intent(context, ChangeTeamActivity::class.java).apply {
                putExtra("company", company)
                putExtra("email", email)
                putExtra("appModule", appModule)
                putExtra("fromModule", fromModule)
            }
        }
    }

    /**
     * Each branch casts `input` to the type its kind expects. An input of another type throws
     * `ClassCastException` here, before anything is launched.
     */
    override fun createIntent(context: Context, input: Any?): Intent {
        when (kind) {
            // Kinds 0 and 2 build the same document picker; `createOpenDocumentIntent` adds
            // multiple selection only for kind 2.
            0 -> return createOpenDocumentIntent(context, input as Array<String>)
            1 -> return createUriIntent(context, input as Uri?)
            2 -> return createOpenDocumentIntent(context, input as Array<String>)
            3 -> return createStringExtraIntent(context, input as String)
            4 -> return createUriIntent(context, input as Uri?)
            5 -> {
                // Declared `var` because the request may be rebuilt below without its fill-in
                // intent.
                var request = input as IntentSenderRequest
                val intent = Intent("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST")
                val callingIntent = request.fillInIntent
                if (callingIntent != null) {
                    // Activity options travel on the launching intent instead of the fill-in intent
                    val activityOptionsBundle = callingIntent.getBundleExtra("androidx.activity.result.contract.extra.ACTIVITY_OPTIONS_BUNDLE")
                    if (activityOptionsBundle != null) {
                        intent.putExtra("androidx.activity.result.contract.extra.ACTIVITY_OPTIONS_BUNDLE", activityOptionsBundle)
                        callingIntent.removeExtra("androidx.activity.result.contract.extra.ACTIVITY_OPTIONS_BUNDLE")
                        // When the fragment flag is set, the request is rebuilt from the same
                        // intent sender, flags and mask but with a null fill-in intent, so the
                        // cleaned calling intent is not sent on.
                        if (callingIntent.getBooleanExtra("androidx.fragment.extra.ACTIVITY_OPTIONS_BUNDLE", false)) {
                            request = IntentSenderRequest.Builder(request.intentSender).setFillInIntent(null).setFlags(request.flagsValues, request.flagsMask).build()
                        }
                    }
                }
                intent.putExtra("androidx.activity.result.contract.extra.INTENT_SENDER_REQUEST", request)
                // Level 2 is `Log.VERBOSE`, so the intent is logged only when verbose logging is
                // enabled for that tag.
                if (Log.isLoggable("FragmentManager", 2)) {
                    Log.v("FragmentManager", "CreateIntent created the following intent: $intent")
                }
                return intent
            }
            // The caller's intent is launched unchanged; kind 6 then reads a `LocalDate` from the
            // "date" extra of the returned intent.
            6 -> return input as Intent
            7 -> {
                return Intent(context, AttachmentsActivity::class.java).apply {
                    // The delegate object itself goes in the "listener" extra, and kind 7 reads it
                    // back from the result under the same key.
                    putExtra("listener", input as AttachmentsDelegate)
                }
            }
            // Kinds 8 and 9 share `createModuleIntent`, which sends 8 to the QR code screen and 9
            // to the entity creation screen.
            8 -> {
                return createModuleIntent(context, input as AppModule)
            }
            9 -> {
                return createModuleIntent(context, input as AppModule)
            }
            10 -> {
                // `appModule` and `rootEntity` are always put; `entity` and `title` are added only
                // when they are non-null, so the target screen sees them as absent rather than
                // null.
                val dialog = input as RootedEntityDialog
                return Intent(context, SelectEntityActivity::class.java).apply {
                    putExtra("appModule", dialog.appModule)
                    putExtra("rootEntity", dialog.rootEntity)
                    if (dialog.entity != null) {
                        putExtra("entity", dialog.entity)
                    }
                    if (dialog.title != null) {
                        putExtra("title", dialog.title)
                    }
                }
            }
            11 -> {
                // Opens the same selection screen as kind 10 but without a root entity, and passes
                // `isFluidtech` as "canCreate".
                val selection = input as FluidtechEntity
                return Intent(context, SelectEntityActivity::class.java).apply {
                    putExtra("appModule", selection.appModule)
                    if (selection.entity != null) {
                        putExtra("entity", selection.entity)
                    }
                    if (selection.title != null) {
                        putExtra("title", selection.title)
                    }
                    putExtra("canCreate", selection.isFluidtech)
                }
            }
            12 -> {
                // The entry's value is passed as the screen title, and the module is always
                // `AppModule.FLUIDTECH`, whatever the entry.
                val filter = input as FilterEntry
                return Intent(context, FiltersActivity::class.java).apply {
                    putExtra("key", filter.key)
                    putExtra("title", filter.value)
                    putExtra("appModule", AppModule.FLUIDTECH)
                }
            }
            13 -> {
                return Intent(context, BritedexSignsActivity::class.java).apply {
                    // The input must be a boxed `Array<Long>`, while kind 17 expects a primitive
                    // `LongArray`; the two casts are not interchangeable.
                    putExtra("britedexIds", input as Array<Long>)
                }
            }
            14 -> {
                return Intent(context, CreateBritedexActivity::class.java)
            }
            15 -> {
                // Casting through `Number` accepts an Int or a Long; for example, an Int 42
                // becomes the Long 42 that `createLongExtraIntent` puts in its extra.
                return createLongExtraIntent((input as Number).toLong(), context)
            }
            16 -> {
                return Intent(context, CreateEquipmentTypeActivity::class.java)
            }
            17 -> {
                return Intent(context, ContainersOutofStockActivity::class.java).apply {
                    putExtra("containerIds", input as LongArray)
                }
            }
            18 -> {
                return createLongExtraIntent((input as Number).toLong(), context)
            }
            19 -> {
                return createLongExtraIntent((input as Number).toLong(), context)
            }
            20 -> {
                // Launched unchanged like kind 6, but its result goes through `parseString`, which
                // reads "errorMessage".
                return input as Intent
            }
            21 -> {
                return createStringExtraIntent(context, input as String)
            }
            22 -> {
                // `android.util.Pair`: `first` must be a String product id and `second` must be
                // Serializable, or the cast throws.
                val pair = input as Pair<*, *>
                return Intent(context, SelectStockActivity::class.java).apply {
                    putExtra("productId", pair.first as String)
                    putExtra("editedStocks", pair.second as Serializable)
                }
            }
            23 -> {
                return createStringExtraIntent(context, input as String)
            }
            24 -> {
                return createStringExtraIntent(context, input as String)
            }
            25 -> {
                return Intent(context, DrawingActivity::class.java).apply {
                    // The photo id may be null, so the extra is put even when there is no photo.
                    putExtra("photoId", input as Long?)
                }
            }
            26 -> {
                return Intent(context, TakeVideoActivity::class.java).apply {
                    putExtra("file", input as File)
                }
            }
            27 -> {
                return Intent(context, InterventionDetailActivity::class.java).apply {
                    putExtra("soliboxIntervention", input as SoliboxIntervention)
                }
            }
            else -> {
                // Any kind not listed, including negative ones, falls to the `else` branch of
                // `createStringExtraIntent`, which opens the app details settings for the package
                // name given as input.
                return createStringExtraIntent(context, input as String)
            }
        }
    }

    /**
     * Kind 3 is the only kind that can finish without launching anything; every other kind returns
     * null, so its intent is always launched.
     */
    override fun getSynchronousResult(context: Context, input: Any?): SynchronousResult<Any?>? {
        when (kind) {
            0 -> {
                return null
            }
            1 -> {
                return null
            }
            2 -> {
                return null
            }
            3 -> {
                // An already granted permission resolves without launching the request
                val permission = input as String
                // When the permission is already granted, the result `true` is delivered at once
                // and `parseResult` is never called for this launch.
                return if (ThemeColors.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
                    SynchronousResult(true)
                } else null
            }
            4 -> {
                return null
            }
            else -> {
                // The superclass result is ignored and null is returned, so these kinds always
                // launch their intent.
                super.getSynchronousResult(context, input)
                return null
            }
        }
    }

    override fun parseResult(resultCode: Int, intent: Intent?): Any? {
        when (kind) {
            0 -> {
                // Gives the picked document or tree Uri only on `RESULT_OK`; a cancel or a missing
                // intent yields null.
                return (if (resultCode == Activity.RESULT_OK) intent else null)?.data
            }
            1 -> {
                return (if (resultCode == Activity.RESULT_OK) intent else null)?.data
            }
            2 -> {
                val data: Intent? = if (resultCode == Activity.RESULT_OK) intent else null
                // A non-OK result or a null intent skips `q_2.h` and gives an empty list. A null
                // from `q_2.h` also becomes an empty list, so callers never receive null here.
                return (if (data != null) q_2.h(data) else null)
                        ?: emptyList<Any?>()
            }
            3 -> return parseBoolean(intent, resultCode)
            4 -> return parseBoolean(intent, resultCode)
            // The raw result code and intent are wrapped as they are, cancellations included, and
            // the caller interprets them.
            5 -> return ActivityResult(resultCode, intent)
            6 -> return if (resultCode == Activity.RESULT_OK && intent != null) {
                q0_2.p(
                    intent,
                    "date",
                    LocalDate::class.java
                ) as LocalDate?
            } else null
            // The `hasExtra` check returns null for an OK result that did not send back a
            // "listener".
            7 -> return if (resultCode == Activity.RESULT_OK && intent != null && intent.hasExtra("listener")) {
                q0_2.k(
                    intent,
                    "listener",
                    AttachmentsDelegate::class.java
                ) as AttachmentsDelegate?
            } else null
            8 -> return parseString(intent, resultCode)
            9 -> return parseEntity(intent, resultCode)
            10 -> return parseEntity(intent, resultCode)
            11 -> return parseEntity(intent, resultCode)
            // The same `ContainerUpdateEvent` object is returned whatever the result code or
            // intent.
            12 -> return ContainerUpdateEvent
            13 -> return parseBoolean(intent, resultCode)
            14 -> return parseLong(intent, resultCode)
            15 -> return parseBoolean(intent, resultCode)
            16 -> return parseString(intent, resultCode)
            17 -> return parseBoolean(intent, resultCode)
            18 -> return parseLong(intent, resultCode)
            19 -> return parseBoolean(intent, resultCode)
            20 -> return parseString(intent, resultCode)
            21 -> return parseBoolean(intent, resultCode)
            22 -> return parseString(intent, resultCode)
            23 -> return parseBoolean(intent, resultCode)
            24 -> return parseBoolean(intent, resultCode)
            25 -> return parseLong(intent, resultCode)
            26 -> {
                // Stays null unless the result is OK. An OK result with a null intent still gives
                // `TakeVideoResult(null, null)`.
                var output: TakeVideoResult? = null
                if (resultCode == Activity.RESULT_OK) {
                    var duration: Long? = null
                    if (intent != null) {
                        val value = intent.getLongExtra("duration", -1L)
                        // Negative values mean the extra was not set
                        if (value >= 0L) duration = value
                    }
                    var size: Long? = null
                    if (intent != null) {
                        val value = intent.getLongExtra("size", -1L)
                        if (value >= 0L) size = value
                    }
                    output = TakeVideoResult(duration, size)
                }
                return output
            }
            27 -> return parseString(intent, resultCode)
            else -> return parseBoolean(intent, resultCode)
        }
    }

    /**
     * Picks the screen and the extra key by kind. Kind 15 opens the detector check with
     * "detectorId", kind 18 opens the leak form with "britedexId", and any other kind (19 in
     * practice) opens the leak form with "leakId".
     */
    fun createLongExtraIntent(id: Long, context: Context): Intent {
        when (kind) {
            15 -> {
                return Intent(context, CheckDetectorActivity::class.java).apply {
                    putExtra("detectorId", id)
                }
            }
            18 -> {
                return Intent(context, LeakFormActivity::class.java).apply {
                    putExtra("britedexId", id)
                }
            }
            else -> {
                return Intent(context, LeakFormActivity::class.java).apply {
                    putExtra("leakId", id)
                }
            }
        }
    }

    /**
     * Kind 3 builds the system permission request, and kinds 21, 23 and 24 open intervention
     * screens with the id as "interventionId". Any other kind treats the input as a package name
     * for the settings screen.
     */
    fun createStringExtraIntent(context: Context, input: String): Intent {
        when (kind) {
            3 -> {
                // The request always holds a single permission, so `parseBoolean` sees a
                // grant-result array of one element.
                return Intent("androidx.activity.result.contract.action.REQUEST_PERMISSIONS")
                    .putExtra(
                        "androidx.activity.result.contract.extra.PERMISSIONS",
                        arrayOf(input)
                    )
            }
            21 -> {
                return Intent(context, InterventionRefusedActivity::class.java).apply {
                    putExtra("interventionId", input)
                }
            }
            23 -> {
                return Intent(context, InterventionPauseActivity::class.java).apply {
                    putExtra("interventionId", input)
                }
            }
            24 -> {
                return Intent(context, PlanInterventionActivity::class.java).apply {
                    putExtra("interventionId", input)
                }
            }
            else -> {
                // `Uri.fromParts` builds a Uri with the scheme "package", the input as the
                // scheme-specific part and no fragment.
                return Intent(
                    "android.settings.APPLICATION_DETAILS_SETTINGS",
                    Uri.fromParts("package", input, null)
                )
            }
        }
    }

    fun createOpenDocumentIntent(context: Context, mimeTypes: Array<String>): Intent {
        when (kind) {
            0 -> {
                return Intent("android.intent.action.OPEN_DOCUMENT").apply {
                    this.type = "*/*"
                }.putExtra("android.intent.extra.MIME_TYPES", mimeTypes)
            }
            else -> {
                return Intent("android.intent.action.OPEN_DOCUMENT").apply {
                    this.type = "*/*"
                }.putExtra("android.intent.extra.MIME_TYPES", mimeTypes)
                    .putExtra("android.intent.extra.ALLOW_MULTIPLE", true)
            }
        }
    }

    /**
     * Kind 1 opens a directory tree picker, starting at the Uri only when one is given. Any other
     * kind (4 in practice) asks the camera to write a photo to the Uri.
     */
    fun createUriIntent(context: Context, uri: Uri?): Intent {
        when (kind) {
            1 -> {
                val intent = Intent("android.intent.action.OPEN_DOCUMENT_TREE")
                if (uri != null) {
                    intent.putExtra("android.provider.extra.INITIAL_URI", uri)
                }
                return intent
            }
            else -> {
                // The "output" extra is put even when the Uri is null, so the capture app receives
                // a null output location.
                return Intent("android.media.action.IMAGE_CAPTURE").putExtra("output", uri)
            }
        }
    }

    /**
     * Kind 8 goes to the QR code screen and any other kind (9 in practice) to the entity creation
     * screen, both with the same "appModule" extra.
     */
    fun createModuleIntent(context: Context, inputModule: AppModule): Intent {
        when (kind) {
            8 -> {
                return Intent(context, QRCodeActivity::class.java).apply {
                    putExtra("appModule", inputModule)
                }
            }
            else -> {
                return Intent(context, CreateEntityActivity::class.java).apply {
                    putExtra("appModule", inputModule)
                }
            }
        }
    }

    /**
     * -1 is `Activity.RESULT_OK`. Kind 9 reads the entity from the extras Bundle through `q0_2.l`,
     * while the other kinds read it from the intent through `q0_2.k`; every kind yields null
     * unless the result is OK and an intent is present.
     */
    fun parseEntity(intent: Intent?, resultCode: Int): Entity? {
        var entity: Entity? = null
        when (kind) {
            9 -> {
                if (resultCode == Activity.RESULT_OK && intent != null) {
                    val extras = intent.extras
                    if (extras != null) {
                        entity = q0_2.l(
                            extras,
                            "entity",
                            Entity::class.java
                        ) as Entity?
                    }
                }
                return entity
            }
            10 -> return if (resultCode != -1 || intent == null) {
                null
            } else {
                q0_2.k(
                    intent,
                    "entity",
                    Entity::class.java
                ) as Entity?
            }
            else -> return if (resultCode != -1 || intent == null) {
                null
            } else {
                q0_2.k(
                    intent,
                    "entity",
                    Entity::class.java
                ) as Entity?
            }
        }
    }

    fun parseBoolean(intent: Intent?, resultCode: Int): Boolean {
        // Kind 3 reads the grant results, and the listed kinds reduce to a `RESULT_OK` check. Any
        // kind not listed returns true whatever the result; `parseResult` routes only the kinds
        // outside 0..27 here.
        when (kind) {
            3 -> {
                // -1 is `Activity.RESULT_OK`, so a cancelled request or a missing intent reads as
                // not granted.
                if (intent == null || resultCode != -1) {
                    return false
                }
                val intArrayExtra =
                    intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS")
                // Granted as soon as one result is PERMISSION_GRANTED (0)
                var granted = false
                // For example, results [-1, 0] give true, [-1] gives false, and a missing array
                // gives false.
                if (intArrayExtra != null) {
                    for (result in intArrayExtra) {
                        if (result == 0) {
                            granted = true
                            break
                        }
                    }
                }
                return granted
            }
            // For these kinds only the result code matters; the returned intent is not read.
            4 -> return resultCode == Activity.RESULT_OK
            13 -> return resultCode == Activity.RESULT_OK
            15 -> return resultCode == Activity.RESULT_OK
            17 -> return resultCode == Activity.RESULT_OK
            19 -> return resultCode == Activity.RESULT_OK
            21 -> return resultCode == Activity.RESULT_OK
            23 -> return resultCode == Activity.RESULT_OK
            24 -> return resultCode == Activity.RESULT_OK
            else -> return true
        }

    }

    fun parseLong(intent: Intent?, resultCode: Int): Long? {
        when (kind) {
            14 -> {
                if (resultCode == Activity.RESULT_OK && intent != null) {
                    val extras = intent.extras
                    if (extras != null) {
                        // Bundle.getLong returns 0 when the key is absent, so an OK result without
                        // britedexId gives 0, not null.
                        return extras.getLong("britedexId")
                    }
                }
                return null
            }
            18 -> {
                return if (resultCode == Activity.RESULT_OK && intent != null) {
                    // -1 marks a missing extra. For example, a returned leakId of 7 gives 7 and a
                    // missing one gives null; a value of 0 is kept.
                    val value = intent.getLongExtra("leakId", -1)
                    if (value >= 0) {
                        value
                    } else {
                        null
                    }
                } else {
                    null
                }
            }
            else -> return if (intent != null && intent.hasExtra("photoId")) {
                // Only the presence of "photoId" is checked, not the result code, so any returned
                // intent carrying the extra yields its value.
                intent.getLongExtra("photoId", -1)
            } else {
                null
            }
        }
    }

    fun parseString(intent: Intent?, resultCode: Int): String? {
        when (kind) {
            // Kinds 8 and 16 read their string extra only on `RESULT_OK`; a cancel or a null
            // intent gives null.
            8 -> return if (resultCode == Activity.RESULT_OK) {
                if (intent != null) {
                    intent.getStringExtra("qrcode")
                } else {
                    null
                }
            } else {
                null
            }
            16 -> return if (resultCode == Activity.RESULT_OK) {
                if (intent != null) {
                    intent.getStringExtra("equipmentTypeId")
                } else {
                    null
                }
            } else {
                null
            }
            // Reversed check: the error message is read only when the result is not OK, and an OK
            // result gives null.
            20 -> return if (resultCode != -1) {
                if (intent != null) {
                    intent.getStringExtra("errorMessage")
                } else {
                    null
                }
            } else {
                null
            }
            // An OK result without a "stockId" extra gives null rather than failing.
            22 -> return if (resultCode != -1) {
                null
            } else if (intent != null && intent.hasExtra("stockId")) {
                intent.getStringExtra("stockId")
            } else {
                null
            }
            else -> return if (resultCode == Activity.RESULT_OK) {
                // Covers kind 27 and any other kind routed here, returning "interventionId" only
                // on `RESULT_OK` with a non-null intent.
                if (intent != null) {
                    intent.getStringExtra("interventionId")
                } else {
                    null
                }
            } else {
                null
            }
        }
    }
}
