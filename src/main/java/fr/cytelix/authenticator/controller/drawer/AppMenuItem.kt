/*
 * Defines the navigation drawer entries. Each entry is tied to an app module and a position within
 * that module's group. Through MenuItem2, each entry supplies a badge colour, a badge count, an
 * icon and a label. Most counts are worked out afresh on each call by counting rows in the local
 * SQLite database for the current user. The Solibox count is read from a stored config value
 * instead.
 */
package fr.cytelix.authenticator.controller.drawer

import android.content.Context
import android.database.DatabaseUtils
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial
import app.clicks.MenuItem2
import app.badge.AnalyticsTracker
import fr.cytelix.solica.model.CurrentUser
import fr.cytelix.solica.model.dao.ConfigDao
import fr.cytelix.solica.model.dao.InterventionDao
import fr.cytelix.solica.users.AppModule
import fr.cytelix.solica.utils.jobs.JobApplication

/**
 * appModule is null only for SETTINGS. orderInModule ranks an entry inside its module, and
 * SETTINGS uses 99.
 */
enum class AppMenuItem(val appModule : AppModule?, val orderInModule : Int) : MenuItem2 {
    SOLI_PLANNED(AppModule.SOLI, 1),
    SOLI_UNPLANNED(AppModule.SOLI, 2),
    SOLI_GROUPED(AppModule.SOLI, 3),
    SOLI_PLANNING(AppModule.SOLI, 4),
    SOLI_SOLIBOX(AppModule.SOLI, 5),
    SOLI_ONCALL(AppModule.SOLI, 6),
    SOLI_COMPLETED(AppModule.SOLI, 7),
    SOLI_NOTIFICATION_CENTER(AppModule.SOLI, 8),
    LOKA_EQUIPMENT_LIST(
        AppModule.LOKA,
        1
    ),
    LOKA_EQUIPMENT_MAP(
        AppModule.LOKA,
        2
    ),
    LOKA_QR_CODE(
        AppModule.LOKA,
        3
    ),
    LOKA_EQUIPMENT_CREATION(
        AppModule.LOKA,
        4
    ),
    ALIA_PROFILE(AppModule.ALIA, 1),
    ALIA_ABSENCE_LIST(
        AppModule.ALIA,
        2
    ),
    ALIA_TIME_TRACKING(
        AppModule.ALIA,
        3
    ),
    FLUIDTECH_CONTAINERS(AppModule.FLUIDTECH,
        1),
    FLUIDTECH_DETECTORS(AppModule.FLUIDTECH,
        2),
    FLUIDTECH_CERFAS(AppModule.FLUIDTECH,
        3),
    SETTINGS(null, 99);

    /**
     * The badge takes its module's theme colour, and SETTINGS has none.
     */
    override fun getBadgeBackground() : Int? = appModule?.theme

    /**
     * Returns null when an entry has no count. Any entry without its own branch, including ones
     * added later, reaches the else branch and gets null.
     */
    override fun getBadgeCount(context : Context, userDef : CurrentUser) : Int? {
        val userId = userDef.id
        return when (this) {
            SOLI_PLANNED -> {
                // Planned means dated interventions (without_date = 0) whose status is still
                // uncompleted. The user id is bound as a query argument.
                DatabaseUtils.queryNumEntries(
                    JobApplication.instance.database.readableDatabase,
                    "INTERVENTION",
                    "user = " + "?" + " and " + "without_date = 0 and status in (" + InterventionDao.uncompletedStatusesSql + ")",
                    arrayOf(userId.toString())).toInt()
            }
            // The count is read from a config value keyed by user and company, for example
            // "totalInterventionsSolibox.12.34" for user 12 in company 34.
            SOLI_SOLIBOX -> {
                val company = userDef.userCompany
                val count = ConfigDao.getConfigValue(
                    "totalInterventionsSolibox." + company.userId + "." + company.companyId)
                // A missing value gives null, and so does a non-numeric one, through toIntOrNull.
                if (count != null) {
                    count.toIntOrNull()
                } else {
                    null
                }
            }
            SOLI_UNPLANNED -> {
                // Unplanned means undated and not on call, so on-call interventions are counted
                // only under SOLI_ONCALL.
                DatabaseUtils.queryNumEntries(
                    JobApplication.instance.database.readableDatabase,
                    "INTERVENTION",
                    "user = " + "?" + " and " + "without_date = 1 and on_call = 0 and status in (" + InterventionDao.uncompletedStatusesSql + ")",
                    arrayOf(userId.toString())).toInt()
            }
            SOLI_ONCALL -> {
                // On-call interventions are counted whether or not they have a date.
                DatabaseUtils.queryNumEntries(
                    JobApplication.instance.database.readableDatabase,
                    "INTERVENTION",
                    "user = " + "?" + " and " + "ON_CALL = 1 AND status IN (" + InterventionDao.uncompletedStatusesSql + ")",
                    arrayOf(userId.toString())).toInt()
            }
            SOLI_COMPLETED -> {
                // This is the only count that uses the completed statuses instead of the
                // uncompleted ones.
                DatabaseUtils.queryNumEntries(
                    JobApplication.instance.database.readableDatabase,
                    "INTERVENTION",
                    "user = " + "?" + " and " + "status in (" + InterventionDao.completedStatusesSql + ")",
                    arrayOf(userId.toString())).toInt()
            }
            SOLI_NOTIFICATION_CENTER -> {
                // Counts the user's unread notifications. getIcon runs the same query to choose
                // its bell icon.
                DatabaseUtils.queryNumEntries(
                    JobApplication.instance.database.readableDatabase,
                    "NOTIFICATION",
                    "notification_read = 0 AND user = ?",
                    arrayOf(userId.toString())).toInt()
            }
            LOKA_EQUIPMENT_LIST -> {
                // This branch needs a company id and throws if the user has none.
                val args = arrayOf(userDef.companyId!!)
                val db = JobApplication.instance.database.readableDatabase
                val s =
                    "SELECT count(*) AS count FROM EQUIPMENT equipment JOIN EQUIPMENT_TYPE equipment_type ON equipment.equipment_type = equipment_type.equipment_type_id JOIN EQUIPMENT_CATEGORY category ON equipment_type.category = category.category_id WHERE category.enabled = 1 and category.company_id = ?"
                // use closes the cursor. Any error while reading the row, such as a missing
                // column, is logged and counted as 0.
                val count = db.rawQuery(s, args).use { cursor ->
                    try {
                        cursor.moveToFirst()
                        cursor.getLong(cursor.getColumnIndex("count"))
                    } catch (e : Exception) {
                        AnalyticsTracker.getInstance()
                        AnalyticsTracker.logException(e)
                        e.printStackTrace()
                        0L
                    }
                }
                count.toInt()
            }
            FLUIDTECH_CERFAS -> {
                // Counts this user's rows whose STATUS is InProgress.
                val args = arrayOf("InProgress", userId.toLong().toString())
                val db = JobApplication.instance.database.readableDatabase
                // An empty result gives 0 instead of reading from a cursor with no row.
                db.rawQuery("SELECT COUNT(*) as TOTAL FROM FLUID_BRITEDEX WHERE STATUS = ? AND USER_ID = ?", args).use { cursor ->
                    if (!cursor.moveToFirst()) 0 else cursor.getInt(cursor.getColumnIndex("TOTAL"))
                }
            }

            else -> {
                null
            }
        }
    }

    /**
     * Only the notification center shows a badge, even when its count is zero.
     */
    override fun isBadgeVisible(context : Context) = this == SOLI_NOTIFICATION_CENTER

    override fun getIcon(context : Context, userDef : CurrentUser) : Drawable? {
        // Solibox uses a drawable resource instead of a font glyph, so it returns before the glyph
        // mapping below.
        if (this == SOLI_SOLIBOX) {
            return ContextCompat.getDrawable(context, 2131231001)
        }
        // The else branch makes this when non-exhaustive, so a new entry without its own case
        // silently gets no icon.
        val icon = when (this) {
            SOLI_PLANNED -> CommunityMaterial.Icon.cmd_alarm
            SOLI_UNPLANNED -> CommunityMaterial.Icon.cmd_alarm_off
            SOLI_GROUPED -> CommunityMaterial.Icon2.cmd_folder_multiple
            SOLI_PLANNING -> CommunityMaterial.Icon.cmd_calendar
            SOLI_ONCALL -> CommunityMaterial.Icon3.cmd_phone
            SOLI_COMPLETED -> CommunityMaterial.Icon.cmd_check
            // The icon switches to the ringing bell as soon as there is at least one unread
            // notification.
            SOLI_NOTIFICATION_CENTER -> if (DatabaseUtils.queryNumEntries(
                    JobApplication.instance.database.readableDatabase,
                    "NOTIFICATION",
                    "notification_read = 0 AND user = ?",
                    arrayOf(userDef.id.toString())).toInt() == 0
            ) {
                CommunityMaterial.Icon.cmd_bell
            } else {
                CommunityMaterial.Icon.cmd_bell_ring
            }
            LOKA_EQUIPMENT_LIST -> CommunityMaterial.Icon3.cmd_view_list
            LOKA_EQUIPMENT_MAP -> CommunityMaterial.Icon3.cmd_map
            LOKA_QR_CODE -> CommunityMaterial.Icon3.cmd_qrcode
            LOKA_EQUIPMENT_CREATION -> CommunityMaterial.Icon3.cmd_plus
            ALIA_PROFILE -> CommunityMaterial.Icon.cmd_account_edit
            ALIA_ABSENCE_LIST -> CommunityMaterial.Icon.cmd_calendar_clock
            ALIA_TIME_TRACKING -> CommunityMaterial.Icon3.cmd_radar
            FLUIDTECH_CONTAINERS -> CommunityMaterial.Icon3.cmd_propane_tank_outline
            FLUIDTECH_DETECTORS -> CommunityMaterial.Icon3.cmd_remote
            FLUIDTECH_CERFAS -> CommunityMaterial.Icon3.cmd_text_box_outline
            SETTINGS -> CommunityMaterial.Icon.cmd_cog
            else -> return null // SOLI_SOLIBOX is handled above
        }
        // Wraps the chosen glyph in a drawable for the given context.
        return IconicsDrawable(context, icon)
    }

    /**
     * This when has no else, so the compiler requires a label for every entry, and adding an entry
     * without one will not compile.
     */
    override fun getLabel(context : Context) = when (this) {
        SOLI_PLANNED -> context.getString(2131821973)
        SOLI_UNPLANNED -> context.getString(2131821971)
        SOLI_GROUPED -> context.getString(2131821970)
        SOLI_PLANNING -> context.getString(2131821974)
        SOLI_ONCALL -> context.getString(2131821972)
        SOLI_SOLIBOX -> context.getString(2131821975)
        SOLI_COMPLETED -> context.getString(2131821969)
        SOLI_NOTIFICATION_CENTER -> context.getString(2131821740) // R.string.notifications
        LOKA_EQUIPMENT_LIST -> context.getString(2131821657) // R.string.menu_equipment_list
        LOKA_EQUIPMENT_MAP -> context.getString(2131821658) // R.string.menu_equipment_map
        LOKA_QR_CODE -> context.getString(2131821659) // R.string.menu_equipment_qr_code
        LOKA_EQUIPMENT_CREATION -> context.getString(2131821656) // R.string.menu_equipment_creation
        ALIA_PROFILE -> context.getString(2131820691) // R.string.aliaMenuMyInfos
        ALIA_ABSENCE_LIST -> context.getString(2131820690) // R.string.aliaMenuAbsences
        ALIA_TIME_TRACKING -> context.getString(2131820692) // R.string.aliaMenuTimeTracking
        FLUIDTECH_CONTAINERS -> context.getString(2131821441) // R.string.fluidtechMenuContainers
        FLUIDTECH_DETECTORS -> context.getString(2131821442) // R.string.fluidtechMenuDetectors
        FLUIDTECH_CERFAS -> context.getString(2131821440) // R.string.fluidtechMenuCerfas
        SETTINGS -> context.getString(2131821854) // R.string.settings
    }
}
