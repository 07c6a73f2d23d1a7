/*
 * Switches the DrawingView to line drawing when the line tool is tapped. Drag-and-drop and any
 * shape selection are turned off and the view is redrawn. All mode tools are cleared, and then the
 * tapped one is highlighted.
 */
package fr.cytelix.solica.interventions.process.components.drawing;

import android.view.View;

// Line tool
public final class LineToolClickListener implements View.OnClickListener {
    public final DrawingFragment fragment;

    public LineToolClickListener(DrawingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        DrawingFragment f = this.fragment;
        f.binding.drawingView.setShapeType(DrawingView.ShapeType.LINE);
        f.binding.drawingView.setDragAndDrop(false);
        f.binding.drawingView.deselectAll();
        f.binding.drawingView.invalidate();
        f.deselectAllTools();
        // Runs after deselectAllTools, so the tapped button ends up as the only highlighted mode
        // tool.
        v.setSelected(true);
    }
}
