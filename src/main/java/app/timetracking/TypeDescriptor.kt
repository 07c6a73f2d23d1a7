package app.timetracking

import table.UserRemoteTable

/**
 * Table of an ALIA model kept per local user, by kind: 0 absences (ABSENCE), 1 absence types
 * (ABSENCE_TYPE), 2 time trackings (ALIA_TIME_TRACKING), any other kind time tracking types
 * (ALIA_TIME_TRACKING_TYPE). The names are those of InterventionDatabaseHelper's CREATE TABLE
 * statements.
 */
class TypeDescriptor(@JvmField val kind: Int) : UserRemoteTable {

    override fun n(): String = when (kind) {
        0 -> "ABSENCE"
        1 -> "ABSENCE_TYPE"
        2 -> "ALIA_TIME_TRACKING"
        else -> "ALIA_TIME_TRACKING_TYPE"
    }

    /** Column of the server's id of a row. */
    override fun d(): String = when (kind) {
        0 -> "ABSENCE_ID"
        1 -> "ABSENCE_TYPE_ID"
        2 -> "TIME_TRACKING_ID"
        else -> "TIME_TRACKING_TYPE_ID"
    }

    override fun tableName(): String = n()

    /** Same column as d(): the server's id of a row, which the type lists are matched on. */
    fun companyColumn(): String = d()
}
