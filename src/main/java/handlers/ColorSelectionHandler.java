package handlers;

import fr.cytelix.solica.interventions.process.components.drawing.DrawingActionListener;

/**
 * Keeps the drawing toolbar listener that opened the colour picker, so the picked colour can be
 * applied to its drawing.
 */
public final class ColorSelectionHandler {
    public final DrawingActionListener listener;

    public ColorSelectionHandler(DrawingActionListener listener) {
        this.listener = listener;
    }
}
