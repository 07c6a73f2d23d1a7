/*
 * Applies a picked color to the drawing. It reaches the drawing view through the handler's
 * listener and that listener's owner, sets the color there, and tints the color panel indicator to
 * match.
 */
package fr.cytelix.solica.interventions.process.components.drawing;

import app.ui.binding.ColorPanelBinding;

import colorpicker.ColorCallback;

import handlers.ColorSelectionHandler;

public final class ColorChangeListener implements ColorCallback
{
    public final ColorSelectionHandler owner;

    public ColorChangeListener(ColorSelectionHandler owner)
    {
        this.owner = owner;
    }

    @Override
    public void onColorChanged(final String callback, final int i)
    {
        final DrawingActionListener listener = owner.listener;
        listener.owner.binding.drawingView.setColor(i);
        listener.owner.binding.colorPanel.colorIndicator.setColorFilter(i);
    }
}
