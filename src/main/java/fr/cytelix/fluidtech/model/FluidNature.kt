/*
 * Maps one fluid nature row of the FLUID_NATURE table, with its name, GWP and fluid type. init
 * reads the columns that save writes.
 */
package fr.cytelix.fluidtech.model

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import com.google.android.gms.internal.mlkit_common.o_2
import extensions.findFluidType
import app.badge.SqlMigration

class FluidNature : SqlMigration {
    /**
     * ID
     */
    var id: Long? = null

    var fluidNatureId: String? = null

    /**
     * Nom
     */
    var name: String? = null

    /**
     * GWP
     */
    var gwp: Double = 0.0

    /**
     * Fluid Type
     */
    var fluidType: FluidType? = null

    /**
     * Removes the row whose ID matches this object's id.
     */
    override fun delete(db: SQLiteDatabase) {
        db.delete("FLUID_NATURE", "ID = ?", arrayOf(id.toString()))
    }

    override fun init(cursor: Cursor) {
        id = o_2.r(cursor, cursor.getColumnIndex("ID"))
        fluidNatureId = o_2.u(cursor, cursor.getColumnIndex("FLUID_NATURE_ID"))
        name = o_2.u(cursor, cursor.getColumnIndex("NAME"))
        gwp = o_2.l(cursor, cursor.getColumnIndex("GWP"))
        fluidType = o_2.u(cursor, cursor.getColumnIndex("FLUID_TYPE"))?.findFluidType()
    }

    override fun save(db: SQLiteDatabase) {
        val values = ContentValues()
        o_2.E(values, "FLUID_NATURE_ID", fluidNatureId)
        o_2.E(values, "NAME", name)
        values.put("GWP", gwp)
        // The fluid type is written as fluidType?.name, and init reads it back through
        // findFluidType, so the two must stay matched.
        o_2.E(values, "FLUID_TYPE", fluidType?.name)

        // A null id means a new row: the id returned by insert is stored. Otherwise the matching
        // row is updated and id is left unchanged.
        id = if (id == null) {
            db.insert("FLUID_NATURE", null, values)
        } else {
            db.update("FLUID_NATURE", values, "ID = ?", arrayOf(id.toString()))
            id
        }
    }
}
