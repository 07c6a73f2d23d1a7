package app.table

/**
 * Describes the database table of one model, for the generic DAOs (RecordCardBinder and its
 * subclasses) that read, update and delete its rows.
 */
interface TableDefinition {
    /** Name of the SQLite table that holds the rows. */
    fun tableName(): String
}
