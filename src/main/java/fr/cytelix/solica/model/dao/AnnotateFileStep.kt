package fr.cytelix.solica.model.dao

import android.database.Cursor
import app.badge.CursorInitializer
import com.google.android.gms.internal.mlkit_common.o_2

/**
 * A row of ANNOTATE_FILE_STEP: links an annotated file (ANNOTATE_FILE) to the result step
 * (RESULT_STEP) it was made in.
 */
class AnnotateFileStep : CursorInitializer {
    var id: Long? = null
    var resultStepId: Long? = null
    var annotateFileId: Long? = null

    override fun init(cursor: Cursor) {
        id = o_2.r(cursor, cursor.getColumnIndex("ID"))
        resultStepId = o_2.r(cursor, cursor.getColumnIndex("RESULT_STEP_ID"))
        annotateFileId = o_2.r(cursor, cursor.getColumnIndex("ANNOTATE_FILE_ID"))
    }
}
