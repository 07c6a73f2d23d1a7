package table

/**
 * A remote table whose rows belong to one user (USER_ID column), as UserRemoteElementDao queries
 * it: n() is the table's name, d() the column holding the server's id of a row.
 */
interface UserRemoteTable : RemoteTable {
    fun n(): String

    fun d(): String
}
