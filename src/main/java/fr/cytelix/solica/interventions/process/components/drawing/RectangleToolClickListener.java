/*
 * Puts the drawing view into rectangle mode when its toolbar button is tapped, disabling
 * drag-and-drop, clearing any shape selection and redrawing.
 */
package fr.cytelix.solica.interventions.process.components.drawing;

import android.view.View;

public final class RectangleToolClickListener implements View.OnClickListener
{
    public final DrawingFragment fragment;

    public RectangleToolClickListener(DrawingFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v)
    {
        fragment.binding.drawingView.setShapeType(DrawingView.ShapeType.RECTANGLE);
        fragment.binding.drawingView.setDragAndDrop(false);
        fragment.binding.drawingView.deselectAll();
        fragment.binding.drawingView.invalidate();
        fragment.deselectAllTools();
        // Runs after deselectAllTools, so the tapped button remains the only one that is selected.
        v.setSelected(true);
    }
}
