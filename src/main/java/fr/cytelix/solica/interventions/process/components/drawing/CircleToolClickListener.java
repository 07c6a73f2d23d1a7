/*
 * Puts the shared drawing view into circle mode when its toolbar button is tapped, turning off
 * drag-and-drop and clearing any shape selection before redrawing.
 */
package fr.cytelix.solica.interventions.process.components.drawing;

import android.view.View;

public final class CircleToolClickListener implements View.OnClickListener
{
    public final DrawingFragment fragment;

    public CircleToolClickListener(DrawingFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v)
    {
        fragment.binding.drawingView.setShapeType(DrawingView.ShapeType.CIRCLE);
        fragment.binding.drawingView.setDragAndDrop(false);
        fragment.deselectAllTools();
        fragment.binding.drawingView.deselectAll();
        fragment.binding.drawingView.invalidate();
        // Comes after deselectAllTools, so the tapped button ends up as the only selected tool.
        v.setSelected(true);
    }
}
