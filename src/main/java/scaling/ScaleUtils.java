package scaling;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** Shape geometry helpers: saved coordinates are fractions of the drawing's size. */
public final class ScaleUtils {
    private ScaleUtils() {
    }

    /** The fraction stored under key (0 when absent) times scale, rounded to whole pixels. */
    public static int getScaledInt(JsonObject json, String key, float scale) {
        JsonElement element = json.get(key);
        float fraction = element == null || element.isJsonNull() ? 0f : element.getAsFloat();
        return Math.round(fraction * scale);
    }

    /**
     * The size after an edge at position edge moves to target: a centred box grows by factor times
     * the move, e.g. a left edge moved from 100 to 80 with factor 2 adds 40.
     */
    public static float lerp(float edge, float target, float factor, float size) {
        return size + (edge - target) * factor;
    }
}
