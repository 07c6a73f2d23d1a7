/*
 * Handles intervention changes that arrive by push message, in two entry points. Each acts only on
 * interventions whose status is PLANNED. The first reads the row with raw SQL joined on the user
 * and deletes it. When the target user is the signed-in user, it also notifies the timeline,
 * recounts the badge and posts an event. The second looks the intervention up by external id,
 * moves it to IN_PROGRESS, saves it, and posts an event when the pushed user's email matches the
 * signed-in user.
 */
package fr.cytelix.solica.utils.FCM

import app.badge.AnalyticsTracker
import android.text.TextUtils
import events.AppEventHub
import events.EventBus
import fr.cytelix.solica.controller.intervention.timeline.InterventionIdNotifier
import fr.cytelix.solica.model.Intervention
import fr.cytelix.solica.model.User
import fr.cytelix.solica.model.dao.InterventionDao
import fr.cytelix.solica.utils.jobs.JobApplication
import app.notifications.EventAction
import app.dao.DatabaseQueries
import shortcuts.ShortcutUpdater

object FcmInterventionHandler {
    /**
     * Loads the intervention with the given id for the given user from the local DB and, if it is
     * still PLANNED, passes it to the DAO, then refreshes the timeline and badge count if the
     * current user is the target user.
     */
    fun refreshPlannedIntervention(context: android.content.Context, idIntervention: String?, user: User) {
        // The join on USER limits the match to an intervention owned by this user, so the same
        // external id under another user is not picked. LIMIT 1 keeps at most one row.
        val cursor = JobApplication.instance.database.readableDatabase.rawQuery(
            "SELECT intervention.* FROM INTERVENTION intervention JOIN USER user ON intervention.user = user.id WHERE intervention.id_intervention = ? AND user.id = ? LIMIT 1",
            arrayOf(idIntervention, user.id.toString())
        )
        // Reads the first row, if any, into a new Intervention
        val intervention: Intervention? = cursor.use {
            // Stays null when the query returns no row or when building the object fails.
            var first: Intervention? = null
            if (it.moveToNext()) {
                try {
                    // The object is built through its no-argument constructor, then init fills it
                    // from the current cursor row. Any exception is printed and logged, and the
                    // method then returns at the null check.
                    val instance = Intervention::class.java.getDeclaredConstructor().newInstance()
                    instance.init(it)
                    first = instance
                } catch (e: Exception) {
                    e.printStackTrace()
                    AnalyticsTracker.getInstance()
                    AnalyticsTracker.logException(e)
                }
            }
            first
        }

        if (intervention == null) return

        // An intervention whose external id is null or empty is left alone.
        if (!TextUtils.isEmpty(intervention.idIntervention)) {
            if (intervention.status == Intervention.Status.PLANNED) {
                InterventionDao.deleteIntervention(context, intervention)
                val currentUser = JobApplication.currentUser
                // The signed-in user is matched by email and company id, not by local id. A null
                // current user skips all UI refresh.
                if (currentUser != null && user.email.equals(currentUser.email) && user.companyId.equals(currentUser.companyId)) {
                    EventBus.get().events.post(InterventionIdNotifier(intervention, 4))
                    // The count is taken after the delete, so the removed intervention is no
                    // longer included in the badge.
                    val badgeCount = InterventionDao.countBadgeInterventions(context, currentUser.id)
                    ShortcutUpdater.updateBadgeCount(context, badgeCount)
                    AppEventHub.events.post(EventAction(7))
                }
            }
        }
    }

    /**
     * Find the intervention by external id, update status to IN_PROGRESS and notify if user matches.
     */
    fun markInProgress(idIntervention: String?, userId: String?, companyId: String?) {
        // A missing user only suppresses the event: the status change is still saved.
        val fcmUser = DatabaseQueries.findUserByUserId(userId, companyId)
        val intervention = InterventionDao.findInterventionByIdIntervention(idIntervention)
        if (intervention != null && !TextUtils.isEmpty(intervention.idIntervention)) {
            // Only a PLANNED intervention moves forward. One already in another status is neither
            // saved nor announced.
            if (intervention.status == Intervention.Status.PLANNED) {
                intervention.status = Intervention.Status.IN_PROGRESS
                InterventionDao.saveIntervention(intervention)
                if (fcmUser != null) {
                    val currentUser = JobApplication.currentUser
                    // Here the match uses email alone, unlike refreshPlannedIntervention, which
                    // also compares the company id.
                    if (currentUser != null && fcmUser.email.equals(currentUser.email)) {
                        EventBus.get().events.post(EventAction(6))
                    }
                }
            }
        }
    }
}
