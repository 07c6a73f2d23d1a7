package fr.cytelix.solica.utils.helpers

import app.dao2.EmployeeDao
import fr.cytelix.alia.model.Absence
import fr.cytelix.solica.model.CurrentUser

object AbsenceHelper {
    /**
     * The absence screen lets the user change an absence only when it is the user's own (same
     * employee) and it is still waiting for a decision (sent or pending) or not yet on the server.
     */
    @JvmStatic
    fun isEditable(currentUser: CurrentUser, absence: Absence): Boolean {
        val employee = EmployeeDao.findEmployeeByUserId(currentUser.id) ?: return false
        if (employee.employeeId == null || employee.employeeId != absence.employeeId) return false
        return absence.absenceId == null ||
            absence.confirmationState == Absence.State.SENT ||
            absence.confirmationState == Absence.State.PENDING
    }
}
