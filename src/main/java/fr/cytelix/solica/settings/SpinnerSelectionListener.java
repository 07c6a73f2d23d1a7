package fr.cytelix.solica.settings;

import android.view.View;
import android.widget.AdapterView;

/**
 * Forwards spinner selections to the preference's listener.
 */
public final class SpinnerSelectionListener implements android.widget.AdapterView.OnItemSelectedListener {
    public final int kind;
    public final SpinnerPreference preference;

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id){
        switch (this.kind) {
           // Kinds other than 0 expect listener to be set.
           default: {
                this.preference.listener.onChoiceSelected(this.preference, position);
                break;
            }
            case 0: {
                // Kind 0 drops the selection when no listener is set.
                if (this.preference.listener != null) {
                    this.preference.listener.onChoiceSelected(this.preference, position);
                }
                break;
            }
        }
    }
    @Override
    public final void onNothingSelected(AdapterView<?> parent){}
    public SpinnerSelectionListener(SpinnerPreference preference, int type) {
        this.kind = type;
        this.preference = preference;
    }
}
