/*
 * Dialog button handler that hands the adapter's currently selected color string, parsed to an int
 * with Color.parseColor, to the owning dialog's callback.
 */
package app.callbacks;

import android.content.DialogInterface;
import android.graphics.Color;

import colorpicker.ColorAdapter;

import app.colorpicker.ColorCallback;

import kotlin.text.StringsKt;

public final class ColorInputClickListener implements DialogInterface.OnClickListener {
    public final ColorAdapter input;
    public final ColorPickerDialog owner;

    public ColorInputClickListener(ColorPickerDialog owner, ColorAdapter input) {
        this.owner = owner;
        this.input = input;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        String color = this.input.selectedColor;
        // A blank selection makes the click a no-op; a non-blank string that Color.parseColor
        // cannot read throws IllegalArgumentException.
        if (!StringsKt.isBlank(color)) {
            ColorPickerDialog dialog = this.owner;
            ColorCallback callback = (ColorCallback) dialog.colorCallback;
            // With no callback set on the dialog, the choice is dropped without any effect.
            if (callback != null) {
                callback.onColorSelected(color, StringsKt.isBlank(color) ? 0 : Color.parseColor(color));
            }
        }
    }
}
