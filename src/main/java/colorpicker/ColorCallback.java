package colorpicker;

/**
 * Told the color picked in a color dialog: its hex form ("#RRGGBB") and its ARGB value.
 */
public interface ColorCallback {
    void onColorChanged(String colorHex, int color);
}
