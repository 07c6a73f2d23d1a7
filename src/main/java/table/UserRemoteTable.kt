package table

/**
 * A table of server objects whose rows belong to one user (USER_ID column): the table name (n)
 * and the column holding the server id of a row (d), read by UserRemoteElementDao.
 */
interface UserRemoteTable : RemoteTable {
    /** The table of the model. */
    fun n(): String

    /** The column holding the server id of a row. */
    fun d(): String
}
