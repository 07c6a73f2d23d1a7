package common;

import fr.cytelix.fluidtech.activity.SignTypeSwitchMap;
import shape.EdgeTreatment;

/** Starts the path at the scaled size and draws a straight edge from there. */
public final class ArcEdgeShape extends EdgeTreatment {
    @Override
    public final void drawEdge(float edgeLength, float interpolation, SignTypeSwitchMap path) {
        path.reset(interpolation * edgeLength, 180.0f, 90.0f);

        double sin90 = Math.sin(Math.toRadians(90F));
        double size = interpolation;
        double scale = edgeLength;
        // Both sines are exact, so the line goes to (interpolation * edgeLength, 0); interpolation
        // 0.5 and edgeLength 10 give (5, 0).
        path.lineTo((float) (sin90 * size * scale), (float) (Math.sin(Math.toRadians(0F)) * size * scale));
    }
}
