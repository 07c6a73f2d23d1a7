/*
 * Puts the drawing view into pen mode when its button is tapped, disabling drag-and-drop, clearing
 * any shape selection and redrawing.
 */
package fr.cytelix.solica.interventions.process.components.drawing;

import android.view.View;

public final class PenToolClickListener implements View.OnClickListener
{
    public final DrawingFragment fragment;

    public PenToolClickListener(DrawingFragment f)
    {
        this.fragment = f;
    }

    @Override
    public void onClick(View v)
    {
        fragment.binding.drawingView.setShapeType(DrawingView.ShapeType.PEN);
        fragment.binding.drawingView.setDragAndDrop(false);
        fragment.binding.drawingView.deselectAll();
        fragment.binding.drawingView.invalidate();
        fragment.deselectAllTools();
        // Must come after deselectAllTools, which would otherwise clear this selection too.
        v.setSelected(true);
    }
}
