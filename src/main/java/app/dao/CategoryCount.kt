package app.dao

import fr.cytelix.loka.model.EquipmentCategory

/** An equipment category with the number of enabled equipments of its types. */
class CategoryCount(
    @JvmField val category: EquipmentCategory,
    @JvmField val count: Int,
)
