package app.host;

/**
 * Told the colour the user picked in a colour picker (through ColorCallbackAdapter): as an int and
 * as its #rrggbb text.
 */
public interface ColorPickerHost {
    void onColorPicked(Integer color, String hex);
}
