/*
 * Click listener for the drawing screen, where the action code fixed at construction picks the
 * behaviour: 0 undo, 1 redo, 2 color dialog, 3 delete flagged shapes, 4 save, and any other code
 * selects a tool. Undo and redo walk DrawingView.history, a list of ShapeChange entries, with
 * historyPointer marking one past the last applied change. Each change is reversed from its
 * oldValues JSON or replayed from its newValues JSON. Deletion records an entry through
 * addOperation before removing each shape, which is what lets undo restore it.
 */
package fr.cytelix.solica.interventions.process.components.drawing

import app.badge.AnalyticsTracker
import android.content.Context
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatSeekBar
import colordialog.AlertDialogBuilderHelper
import com.github.dhaval2404.colorpicker.model.ColorShape
import com.github.dhaval2404.colorpicker.model.ColorSwatch
import com.google.android.gms.internal.mlkit_vision_barcode.N5_2
import com.google.android.gms.internal.mlkit_vision_barcode.t0_2
import com.google.android.gms.internal.mlkit_vision_barcode.w0_2
import com.google.android.material.progressindicator.CircularProgressIndicator
import fr.cytelix.solica.R
import handlers.ColorSelectionHandler
import java.util.ArrayList

class DrawingActionListener(@JvmField val owner: DrawingFragment, val action: Int) : View.OnClickListener {


    override fun onClick(view: View) {
        val logger = AnalyticsTracker
        val binding = owner.binding
        when (action) {
            // undo
            0 -> {
                // shouldSave is set and the seek bar hidden before the history is checked, so even
                // an undo with nothing to undo marks the drawing.
                owner.shouldSave = true
                (binding.seekBar as AppCompatSeekBar).visibility = View.GONE
                val drawing = binding.drawingView as DrawingView
                try {
                    // historyPointer sits one past the last applied change. Undo steps back and
                    // reverts that entry. With 3 entries and index 3, entry 2 is reverted and the
                    // index becomes 2. At 0 there is nothing to undo.
                    val index = drawing.historyPointer
                    if (index <= 0) {
                        return
                    }
                    drawing.historyPointer = Math.max(index - 1, 0)
                    if (drawing.historyPointer < drawing.history.size) {
                        val change = drawing.history[drawing.historyPointer] as ShapeChange
                        // A deletion is reversed by rebuilding the shape from oldValues and adding
                        // it back. The search below then finds that shape by shapeId and reloads
                        // it from the same oldValues. A creation is reversed by removing the shape
                        // with that id, and any other change by reloading oldValues into it.
                        if ("deletion" == change.type) {
                            drawing.shapes.add(
                                ShapeFactory.create(
                                    drawing.context,
                                    drawing.shapeDrawable,
                                    N5_2.u(change.oldValues).asJsonObject,
                                    drawing.canvasWidth,
                                    drawing.canvasHeight
                                )
                            )
                        }
                        var target: BaseShape? = null
                        for (item in drawing.shapes) {
                            if ((item as BaseShape).shapeId == change.shapeId) {
                                target = item
                                break
                            }
                        }
                        if (target != null) {
                            if ("creation" == change.type) {
                                drawing.shapes.remove(target)
                            } else {
                                target.loadFromJson(N5_2.u(change.oldValues).asJsonObject)
                            }
                        }
                    }
                    drawing.invalidate()
                } catch (exception: Exception) {
                    // Any failure shows a message on the drawing view and is reported. By then
                    // historyPointer has already moved back.
                    t0_2.t(drawing, 2131821769, -1)
                    logger.getInstance()
                    AnalyticsTracker.logException(exception)
                    exception.printStackTrace()
                }
            }

            // redo
            1 -> {
                // Like undo, redo marks shouldSave and hides the seek bar before checking whether
                // there is anything to replay.
                owner.shouldSave = true
                (binding.seekBar as AppCompatSeekBar).visibility = View.GONE
                val drawing = binding.drawingView as DrawingView
                try {
                    val index = drawing.historyPointer
                    // Redo applies the entry at historyPointer. When the index equals the history
                    // size, nothing has been undone and nothing happens.
                    if (index < drawing.history.size) {
                        val change = drawing.history[drawing.historyPointer] as ShapeChange
                        // Redo replays newValues. A creation rebuilds the shape from newValues and
                        // adds it, a deletion removes the shape with the matching shapeId, and any
                        // other change reloads newValues into that shape. After undoing entry 2 of
                        // 3, the pointer is 2, so redo applies entry 2 and the pointer becomes 3.
                        if ("creation" != change.type) {
                            var target: BaseShape? = null
                            for (item in drawing.shapes) {
                                if ((item as BaseShape).shapeId == change.shapeId) {
                                    target = item
                                    break
                                }
                            }
                            if (target != null) {
                                if ("deletion" == change.type) {
                                    drawing.shapes.remove(target)
                                } else {
                                    target.loadFromJson(N5_2.u(change.newValues).asJsonObject)
                                }
                            }
                        } else {
                            drawing.shapes.add(
                                ShapeFactory.create(
                                    drawing.context,
                                    drawing.shapeDrawable,
                                    N5_2.u(change.newValues).asJsonObject,
                                    drawing.canvasWidth,
                                    drawing.canvasHeight
                                )
                            )
                        }
                        // The pointer only advances after the entry was applied without an
                        // exception. A failure leaves it where it was, so the same entry is tried
                        // again on the next redo.
                        drawing.historyPointer++
                        drawing.invalidate()
                    }
                } catch (exception: Exception) {
                    t0_2.t(drawing, 2131821769, -1)
                    logger.getInstance()
                    AnalyticsTracker.logException(exception)
                    exception.printStackTrace()
                }
            }

            // color selection
            2 -> {
                (binding.drawingView as DrawingView).deselectAll()
                (binding.drawingView as DrawingView).invalidate()
                // The dialog preselects the view's current color. The chosen color comes back
                // through a ColorChangeListener wrapping a ColorSelectionHandler for this
                // listener.
                val currentColor = (binding.drawingView as DrawingView).color
                val handler = ColorSelectionHandler(this)
                // The owner's callback must be a DrawingActivity, otherwise this cast throws a
                // ClassCastException before any dialog is shown.
                val activity = owner.callback as DrawingActivity

                val builder = AlertDialogBuilderHelper(activity)
                builder.title = (builder.context as Context).getString(R.string.drawing_color_selection)
                builder.positiveButton = (builder.context as Context).getString(R.string.done)
                builder.negativeButton = (builder.context as Context).getString(R.string.cancel)
                builder.colorShape = ColorShape.CIRCLE
                builder.colorSwatch = ColorSwatch._300

                // The palette is the default_rainbow resource array, copied into a list in its
                // order and passed through w0_2.a, just like the default color.
                val colorsArray =
                    activity.resources.getIntArray(R.array.default_rainbow)
                val colors: MutableList<Int> = ArrayList()
                var position = 0
                while (position < colorsArray.size) {
                    colors.add(colorsArray[position])
                    position++
                }
                builder.colors = colors.map { w0_2.a(it) }
                builder.defaultColor = w0_2.a(currentColor)
                builder.colorListener = ColorChangeListener(handler)
                builder.show()
            }

            // removes the flagged shapes, recording each deletion in the history
            3 -> {
                val drawing = binding.drawingView as DrawingView
                // index only advances past shapes that are kept. After a removal, the next shape
                // moves into the same index and is checked in turn. With [A flagged, B flagged,
                // C], A and B are both removed at index 0, then C is kept at index 0.
                var index = 0
                while (index < drawing.shapes.size) {
                    if ((drawing.shapes[index] as BaseShape).isComplete) {
                        // The entry stores the shape's full JSON as oldValues with no newValues,
                        // which undo uses to rebuild it. It is recorded before the removal, while
                        // the shape can still be serialised.
                        drawing.addOperation(
                            ShapeChange(
                                (drawing.shapes[index] as BaseShape).shapeId,
                                "deletion",
                                (drawing.shapes[index] as BaseShape).toJson(ArrayList<String>()).toString(),
                                null
                            )
                        )

                        drawing.shapes.remove(drawing.shapes[index])

                        // Cleared so no removed shape stays selected.
                        drawing.selectedShape = null
                    } else {
                        index++
                    }
                }
                drawing.invalidate()
                (binding.drawingView as DrawingView).deselectAll()
                (binding.drawingView as DrawingView).invalidate()
            }

            // save
            4 -> {
                // The action layout is hidden and the progress indicator shown at once, so a
                // second tap during the save does nothing.
                if ((binding.actionLayout as RelativeLayout).visibility == View.VISIBLE) {
                    (binding.progressIndicator as CircularProgressIndicator).visibility = View.VISIBLE
                    (binding.actionLayout as RelativeLayout).visibility = View.GONE

                    owner.loadPhotoImage()
                }
            }

            else -> {
                (binding.drawingView as DrawingView).setDragAndDrop(true)
                // Drag and drop is switched on first. The owner then clears every tool's selection
                // before the clicked view is marked selected, so only that tool appears active.
                owner.deselectAllTools()
                view.isSelected = true
            }
        }

    }
}
