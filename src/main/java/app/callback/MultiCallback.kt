/*
 * Routes search-box text and signature-clear events to the screen that created it. The integer
 * type picks the branch, and each branch casts creator to the matching fragment, activity or view
 * without a check. A type and creator that don't match throw ClassCastException only when the
 * event fires. Text events store the query and reload the screen's list, while clears delete a
 * saved drawing file and its record.
 */
package app.callback

import com.google.android.gms.internal.mlkit_vision_barcode.Z3_2
import app.intervention.form.InterruptionFragment
import fr.cytelix.basemodule.controller.entity.EntityListFragment
import fr.cytelix.solica.controller.stock.StockSearchActivity
import app.dao.DatabaseQueries
import fr.cytelix.solica.interventions.LinkEquipmentsActivity
import fr.cytelix.solica.interventions.process.components.drawing.SignatureFieldView
import fr.cytelix.solica.model.StepData
import fr.cytelix.solica.utils.Tools
import fr.cytelix.solica.utils.StepDataType
import fr.cytelix.solica.utils.views.SignatureClearCallback
import app.britedex.list.ContainerListFragment
import app.britedex.list.DetectorListFragment

/**
 * type is read per interface. 0 means ENTITY_SEARCH in onTextChanged and onSubmit, and DRAWINGS
 * in onCleared, so creator must match the callback actually invoked. The future-callback part
 * (onSuccess/onError for CameraX's SurfaceProcessorNode, Recorder and VideoEncoderSession) was
 * merged in from the library and is used by no app code.
 */
class MultiCallback(@JvmField val type: Int, @JvmField val creator: Any?) : fr.cytelix.solica.utils.views.Callback, SignatureClearCallback {

    override fun onTextChanged(text: String?): Boolean {
        // Any type outside 0 to 3 falls to the else branch. That branch needs a
        // LinkEquipmentsActivity creator and filters its equipment adapter, and every path returns
        // true.
        when(type) {
            // A blank or empty query is passed as null, so refreshEntities gets either null or
            // text with a non-whitespace character.
            ENTITY_SEARCH   -> {
                (creator as EntityListFragment).refreshEntities(if(text.isNullOrBlank() || text.isEmpty()) null else text)
                return true
            }
            EQUIPMENTS      -> {
                (creator as ContainerListFragment).apply {
                    searchQuery = text
                    reloadContainers()
                }
                return true
            }
            VEHICLES      -> {
                (creator as DetectorListFragment).apply {
                    searchQuery = text
                    reloadDetectors()
                }
                return true
            }
            STOCK_VIEW      -> {
                (creator as StockSearchActivity).apply {
                    currentSearch = text
                    refreshList(text)
                }
                return true
            }
            else            -> {
                (creator as LinkEquipmentsActivity).equipmentsAdapter.filter.filter(text)
            }
        }
        return true
    }

    /**
     * Only ENTITY_SEARCH returns false. Types outside 0 to 3 do nothing here but still return
     * true.
     */
    override fun onSubmit(query: String?): Boolean {
        when(type) {
            ENTITY_SEARCH   -> {
                return false
            }
            EQUIPMENTS   -> {
                val fragment = creator as ContainerListFragment
                // The list is already reloaded in onTextChanged, so submit only hides the keyboard
                // of the fragment's activity.
                Tools.hideKeyboard(fragment.requireActivity())
                return true
            }
            VEHICLES   -> {
                val fragment = creator as DetectorListFragment
                Tools.hideKeyboard(fragment.requireActivity())
                return true
            }
            STOCK_VIEW      -> {
                (creator as StockSearchActivity).apply {
                    currentSearch = query
                    refreshList(query)
                }
                return true
            }
        }
        return true
    }

    override fun onCleared() {
        when(type) {
            DRAWINGS    -> {
                val v = creator as InterruptionFragment
                // Returns without deleting anything when the fragment has no interruption drawing.
                val cd = v.getInterruptionDrawing()?:return
                v.run {
                    cd.getFile(requireContext())?.let {
                        // The file is deleted only when it exists and is a regular file, so a
                        // missing path or a directory is left alone.
                        if(it.isFile && it.exists()) it
                        else null
                    }?.delete()
                }
                Z3_2.c(cd)
            }
            else        -> {
                // Any type other than 0 reaches here, so creator must then be a
                // SignatureFieldView.
                val view   = creator as SignatureFieldView

                val intervention = view.interventionId
                // When no drawing matches the view's order, intervention id and field name, only
                // the step data below is written.
                val drawing = DatabaseQueries.findDrawing(view.order, intervention, view.fieldName)
                if (drawing != null) {
                    // delete the current saved drawing file
                    val drawingFile = drawing.getFile(view.context)
                    if (drawingFile != null && drawingFile.exists()) drawingFile.delete()
                    Z3_2.c(drawing)
                }

                // This runs even when no drawing was found. It stores an empty DRAWING value for
                // the field, so the cleared state is saved either way.
                StepData.saveStepData(
                    view.interventionId,
                    view.order,
                    view.fieldName,
                    "",
                    StepDataType.DRAWING,
                    true
                )
            }
        }
    }

    companion object {
        private const val ENTITY_SEARCH   = 0
        private const val EQUIPMENTS      = 1
        private const val VEHICLES        = 2
        private const val STOCK_VIEW      = 3
        private const val DRAWINGS        = 0
    }
}
