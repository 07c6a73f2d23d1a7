/*
 * Links the size seek bar to the selected shape and to the undo history. Starting a touch stores
 * the shape's percent as JSON in drawingView.scratchText, each progress change applies the new
 * percent, and ending the touch records a modification from that snapshot to the current state.
 */
package fr.cytelix.solica.interventions.process.components.drawing;

import android.widget.SeekBar;

import java.util.ArrayList;
import java.util.Collections;

public final class SizeSeekBarListener implements SeekBar.OnSeekBarChangeListener
{
    public final DrawingFragment fragment;

    public SizeSeekBarListener(DrawingFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        DrawingView drawingView = fragment.binding.drawingView;
        // The offset means the lowest position gives 1 percent, never 0; progress 49 gives 50.
        int percent = progress + 1;
        BaseShape selectedShape = drawingView.selectedShape;
        // Clip arts keep their own size
        if (selectedShape != null && !(selectedShape instanceof ClipArtShape))
        {
            selectedShape.setPercent(percent);
            drawingView.invalidate();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar)
    {
        DrawingView drawingView = fragment.binding.drawingView;
        BaseShape selectedShape = drawingView.selectedShape;
        if (selectedShape != null)
        {
            // Remember the state before the change for the history entry
            drawingView.scratchText = selectedShape.toJson(new ArrayList<>(Collections.singletonList("percent"))).toString();
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar)
    {
        DrawingView drawingView = fragment.binding.drawingView;
        String before = drawingView.scratchText;
        // A null snapshot means no shape was selected when the touch began, so no history entry is
        // added.
        if (before != null)
        {
            BaseShape selectedShape = drawingView.selectedShape;
            if (selectedShape != null)
            {
                drawingView.addOperation(new ShapeChange(selectedShape.shapeId, "modification", before,
                        selectedShape.toJson(new ArrayList<>(Collections.singletonList("percent"))).toString()));
            }
        }
        // Cleared in every case, so a snapshot never carries over to the next drag.
        drawingView.scratchText = null;
    }
}
