package app.dao2

import android.database.Cursor
import app.badge.AnalyticsTracker
import fr.cytelix.alia.model.AbsenceAttachment
import fr.cytelix.alia.model.AliaTimeTrackingRange
import fr.cytelix.alia.model.Employee
import fr.cytelix.solica.utils.jobs.JobApplication
import table.TableDefinition
import app.ui.RecordCardBinder

class EmployeeDao(elementClass: Class<*>, table: TableDefinition) : RecordCardBinder(elementClass, table) {
    companion object {
        // The table definition is chosen by the kind held in Employee.CREATOR.
        @JvmField
        val employeeDao: EmployeeDao = EmployeeDao(Employee::class.java, when (Employee.CREATOR.kind) {
            0 -> AbsenceAttachment.ENTITY_FACTORY
            3 -> AliaTimeTrackingRange.ENTITY_FACTORY
            else -> Employee.ENTITY_FACTORY
        })

        @JvmStatic
        fun findEmployeeByUserId(id: Long): Employee? {
            // The join needs both the user id and the company id to match. If several rows match,
            // only the first one is read.
            val rawQuery: Cursor = JobApplication.instance.database.readableDatabase.rawQuery("SELECT EMPLOYEE.* FROM EMPLOYEE INNER JOIN USER ON USER.USER_ID = EMPLOYEE.USER_ID AND USER.COMPANYID = EMPLOYEE.COMPANY_ID WHERE USER.ID = ?", arrayOf(id.toString()))
            val employee: Employee? = rawQuery.use { cursor ->
                if (cursor.moveToNext()) {
                    try {
                        // This needs a no-argument constructor on Employee. Any failure is logged
                        // and turned into a null result instead of being thrown.
                        val newInstance: Employee = Employee::class.java.getDeclaredConstructor().newInstance()
                        newInstance.init(cursor)
                        newInstance
                    } catch (e: Exception) {
                        e.printStackTrace()
                        // prepare is called on the instance before the exception is logged.
                        AnalyticsTracker.lock.getInstance()
                        AnalyticsTracker.logException(e)
                        null
                    }
                } else {
                    // If no row matches, the result is null, the same as a failed read.
                    null
                }
            }
            return employee

        }

        @JvmStatic
        fun findByUserId(id: Long): Employee? = findEmployeeByUserId(id)

        @JvmStatic
        fun findEmployeeById(id: String): Employee? {
            // The query is limited to one row, so duplicate EMPLOYEE_IDs yield only the first.
            val query: Cursor = JobApplication.instance.database.readableDatabase.query("EMPLOYEE", null, "EMPLOYEE_ID = ?", arrayOf(id), null, null, null, "1")
            val employee: Employee? = query.use { cursor ->
                if (cursor.moveToNext()) {
                    try {
                        val newInstance: Employee = Employee::class.java.getDeclaredConstructor().newInstance()
                        newInstance.init(cursor)
                        newInstance
                    } catch (e: Exception) {
                        e.printStackTrace()
                        AnalyticsTracker.lock.getInstance()
                        AnalyticsTracker.logException(e)
                        null
                    }
                } else {
                    null
                }
            }
            return employee

        }
    }
}
