/*
 * Bridges the color picker's ColorCallback to a ColorPickerHost, boxing the picked color and
 * swapping the argument order to color first, then the string.
 */
package app.callbacks;

import colorpicker.ColorCallback;

import app.host.ColorPickerHost;

public final class ColorCallbackAdapter implements ColorCallback {
    public final ColorPickerHost target;

    public ColorCallbackAdapter(ColorPickerHost colorPickerHost) {
        this.target = colorPickerHost;
    }

    @Override // app.colorpicker.ColorCallback
    public final void onColorChanged(String str, int color) {
        this.target.onColorPicked(Integer.valueOf(color), str);
    }
}
