/*
 * Puts the drawing view into polygon mode when its button is tapped, disabling drag-and-drop,
 * clearing any shape selection and redrawing the view.
 */
package fr.cytelix.solica.interventions.process.components.drawing;

import android.view.View;

public final class PolygonToolClickListener implements View.OnClickListener
{
    public final DrawingFragment fragment;

    public PolygonToolClickListener(DrawingFragment f)
    {
        this.fragment = f;
    }

    @Override
    public void onClick(View view) {
        fragment.binding.drawingView.setShapeType(DrawingView.ShapeType.POLYGON);
        fragment.binding.drawingView.setDragAndDrop(false);
        fragment.binding.drawingView.deselectAll();
        fragment.binding.drawingView.invalidate();
        fragment.deselectAllTools();
        // Placed after deselectAllTools, so the tapped button is left as the only selected tool.
        view.setSelected(true);
    }
}
