package version

import app.table.TableDefinition

/**
 * The table description of a model with no server id of its own (kind: 0 britedex leak,
 * 1 britedex manipulation, 2 britedex sign, 3 edition request, 4 equipment photo, 5 lease,
 * 6 ALED task, 7 ALED ticket), for the generic DAOs.
 */
class VersionInfo(@JvmField val kind: Int) : TableDefinition {

    override fun tableName(): String = when (kind) {
        0 -> "FLUID_BRITEDEX_LEAK"
        1 -> "FLUID_BRITEDEX_MANIPULATION"
        2 -> "FLUID_BRITEDEX_SIGN"
        3 -> "EDITION_REQUEST"
        4 -> "EQUIPMENT_PHOTO"
        5 -> "EQUIPMENT_LEASE"
        6 -> "ALED_TASK"
        7 -> "ALED_TICKET"
        else -> throw IllegalStateException("No table for kind $kind")
    }
}
