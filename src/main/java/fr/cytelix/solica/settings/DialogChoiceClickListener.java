/*
 * Applies the spinner index captured when the confirmation dialog was opened, once its positive
 * button is pressed; whichButton is ignored.
 */
package fr.cytelix.solica.settings;

import android.content.DialogInterface;

public final class DialogChoiceClickListener implements DialogInterface.OnClickListener {
    public final ChoiceDialogPreference preference;
    public final int which;


    @Override
    public final void onClick(DialogInterface dialog, int whichButton){
        // Stored before host is told, so host already sees the new index in selectedIndex2.
        this.preference.selectedIndex2 = this.which;
        this.preference.host.onChoiceSelected(this.preference, this.which);
    }
    public DialogChoiceClickListener(ChoiceDialogPreference preference, int which) {
        this.preference = preference;
        this.which = which;
    }
}
