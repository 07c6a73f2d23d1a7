/*
 * Loads the photo data of one equipment item from its EQUIPMENT row. The row is read into an
 * EquipmentPhoto that is built reflectively through its no-argument constructor and filled through
 * CursorInitializer.init.
 */
package app.dao

import app.badge.AnalyticsTracker
import app.badge.CursorInitializer
import app.ui.RecordCardBinder
import fr.cytelix.loka.model.EquipmentPhoto
import fr.cytelix.solica.utils.jobs.JobApplication

object EquipmentPhotoDao : RecordCardBinder(
    EquipmentPhoto::class.java,
    EquipmentPhoto.FACTORY
) {
    fun findByEquipmentId(equipmentId: String): EquipmentPhoto? {
        val database = JobApplication.instance.database
        database.readableDatabase
            .query(
                "EQUIPMENT",
                null,
                "equipment_id  = ?",
                arrayOf(equipmentId),
                null, null, null
            )
            .use { cursor ->
                if (!cursor.moveToNext()) {
                    // An equipment id with no matching row gives null.
                    return null
                }
                // Only the first matching row is used; if reflection or init throws, the error is
                // printed and logged, and null is returned.
                try {
                    val photo: CursorInitializer =
                        EquipmentPhoto::class.java.getDeclaredConstructor()
                            .newInstance() as CursorInitializer
                    photo.init(cursor)
                    return photo as EquipmentPhoto
                } catch (e: Exception) {
                    e.printStackTrace()
                    AnalyticsTracker.getInstance()
                    AnalyticsTracker.logException(e)
                    return null
                }
            }
    }
}
