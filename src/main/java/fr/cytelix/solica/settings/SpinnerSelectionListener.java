/*
 * Routes a spinner selection to a handler chosen by the kind given at construction.
 * SpinnerPreference builds it through the SpinnerPreference constructor with kinds 0 and 1, which
 * forward to that preference's listener. DelayInputPreference and SpinnerActionPreference use the
 * RecordCardBinder constructor with kinds 2 and 3, and their targets are cast back to those types.
 */
package fr.cytelix.solica.settings;

import android.view.View;
import android.widget.AdapterView;

import com.google.android.gms.internal.mlkit_vision_barcode.Z3_2;

import app.ui.RecordCardBinder;

import fr.cytelix.basemodule.utils.BaseTools;
import fr.cytelix.solica.receiver.InterventionOnPauseReminderReceiver;

/**
 * Forwards spinner selections to the preference's listener. Kind 2 is the pause reminder's delay:
 * the last choice shows the custom minutes field, any other one is stored and rearms the alarms.
 * Kind 3 keeps the action preference's choice and tells its listener.
 */
public final class SpinnerSelectionListener implements android.widget.AdapterView.OnItemSelectedListener {
    public final int kind;
    /**
     * Null when built with the RecordCardBinder constructor, so kinds 0 and 1 must come from the
     * SpinnerPreference one.
     */
    public final SpinnerPreference preference;
    public final RecordCardBinder target;

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id){
        switch (this.kind) {
            case 2: {
                DelayInputPreference delay = (DelayInputPreference) this.target;
                // With 4 unit values, position 3 is the custom entry and only shows the minutes
                // row. Positions 0 to 2 hide it, pass their value on and rearm the pause reminder
                // alarms.
                boolean custom = position == delay.unitValues.length - 1;
                delay.inputRow.setVisibility(custom ? View.VISIBLE : View.GONE);
                if (!custom) {
                    Z3_2.j(delay.fragment.getContext(), BaseTools.Pref.InterventionOnPauseReminderFrequency, delay.unitValues[position]);
                    InterventionOnPauseReminderReceiver.startNotificationAlarms(delay.fragment.getContext());
                }
                break;
            }
            case 3: {
                SpinnerActionPreference action = (SpinnerActionPreference) this.target;
                action.selectedIndex = position;
                if (action.listener != null) {
                    action.listener.onChoiceSelected(action, position);
                }
                break;
            }
           // Kind 1 and any kind not listed call listener without a null check. SpinnerPreference
           // guarantees a listener by installing kind 1 only when one is set.
           default: {
                this.preference.listener.onChoiceSelected(this.preference, position);
                break;
            }
            case 0: {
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
        this.target = preference;
    }

    public SpinnerSelectionListener(int type, RecordCardBinder target) {
        this.kind = type;
        this.preference = null;
        this.target = target;
    }
}
