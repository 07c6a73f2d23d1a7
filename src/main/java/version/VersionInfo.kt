package version

import app.table.TableDefinition

/**
 * The table of one model read and written through the generic record DAOs (RecordCardBinder):
 * typeCode 0 britedex leak, 1 britedex manipulation, 2 britedex sign, 3 equipment edition request,
 * 4 equipment photo, 5 equipment lease, 6 ALED task, 7 ALED ticket. The names are those of
 * InterventionDatabaseHelper's CREATE TABLE statements.
 */
class VersionInfo(@JvmField val typeCode: Int) : TableDefinition {

    override fun tableName(): String = when (typeCode) {
        0 -> "FLUID_BRITEDEX_LEAK"
        1 -> "FLUID_BRITEDEX_MANIPULATION"
        2 -> "FLUID_BRITEDEX_SIGN"
        3 -> "EDITION_REQUEST"
        4 -> "EQUIPMENT_PHOTO"
        5 -> "EQUIPMENT_LEASE"
        6 -> "ALED_TASK"
        7 -> "ALED_TICKET"
        else -> throw IllegalStateException("No table for type code $typeCode")
    }
}
