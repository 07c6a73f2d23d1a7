/*
 * Answers per-user permission questions. Price hiding reads the tasks.hidePrices flag from the
 * company settings JSON. Absence cancellation requires the absence not to be waiting for upload,
 * its state to be PENDING or SENT, and the user's employee to be its owner or one of its
 * validators. Module access checks the user's module map.
 */
package fr.cytelix.solica.utils.helpers

import app.badge.AnalyticsTracker
import app.dao2.EmployeeDao
import fr.cytelix.alia.model.Absence
import fr.cytelix.solica.model.CurrentUser
import fr.cytelix.solica.model.User
import fr.cytelix.solica.users.AppModule
import app.json.ApiDataHelper
import app.compat.ErrorLogger
import sorting.SortComparator

object UserPermissions {

    fun isPriceHidden(user: User): Boolean {
        try {
            user.companySettings?.let { settings ->
                return ApiDataHelper.optObject(settings.toJsonElement().asJsonObject, "tasks")
                    ?.let { tasks ->
                        ApiDataHelper.optBoolean(tasks, "hidePrices")
                    } ?: false
            }
        } catch (e: Exception) {
            ErrorLogger.log(AnalyticsTracker, e)
        }
        return false
    }

    fun canCancelAbsence(user: CurrentUser, absence: Absence): Boolean {
        // An absence still waiting to upload cannot be cancelled.
        if (absence.uploadableState.pending) return false
        val employee = EmployeeDao.findEmployeeByUserId(user.id.toLong())
        employee?.employeeId?.let { employeeId ->
            return when (absence.confirmationState) {
                Absence.State.PENDING, Absence.State.SENT -> {
                    // For example, employee 7 may cancel a SENT absence owned by employee 9 only
                    // if 7 is among its validators.
                    return employeeId == absence.employeeId || absence.hasValidator(employeeId)
                }

                else -> false
            }
        }
        // Reached when the user has no employee record or the employee id is null.
        return false
    }

    @JvmStatic
    fun hasAppModule(user: User?, appModule: AppModule): Boolean {
        if (user == null) return false
        // Membership is tested on the map's keys; a null user was already rejected above.
        val modules = user.appModules.keys.sortedWith(SortComparator(18))
        return modules.contains(appModule)
    }
}
