/*
 * Applies a choice made in one of the intervention settings' spinners, picked by kind. Kind 0
 * passes the chosen value for Pref.Timeline to Z3_2.j, and 1 does the same for
 * Pref.InterventionLateReminderFrequency and starts the late reminder alarms. Kind 2 handles
 * Pref.DownloadInterventionLimitDuration, and any other kind passes the value for
 * Pref.DeleteAttachmentDelay. The chosen string is always values[selectedIndex], so values must
 * line up with the spinner's entries.
 */
package fr.cytelix.solica.settings;

import android.content.Context;
import android.view.ContextThemeWrapper;

import com.google.android.gms.internal.mlkit_vision_barcode.Z3_2;

import fr.cytelix.basemodule.utils.BaseTools.Pref;
import fr.cytelix.solica.R;
import fr.cytelix.solica.receiver.InterventionLateReminderReceiver;

import app.ui.RecordCardBinder;

public final class Dealer implements ChoiceListener {
    public final int kind;
    public final InterventionSettingsFragment fragment;
    /**
     * Indexed by spinner position; an array shorter than the entries makes a selection past its
     * end throw ArrayIndexOutOfBoundsException.
     */
    public final String[] values;


    @Override
    public final void onChoiceSelected(RecordCardBinder host2, int selectedIndex){
        switch (this.kind) {
            case 0: {

                SpinnerPreference spinner = (SpinnerPreference)host2;
                Z3_2.j(this.fragment.getContext(),Pref.Timeline, this.values[selectedIndex]);
                break;
            }
            case 1: {
                SpinnerSetting spinner = (SpinnerSetting) host2;
                // The frequency is passed on and the alarms rearmed only when Z3_2.e is true for
                // the enabled flag; otherwise the choice is dropped.
                if (Z3_2.e(this.fragment.getContext(), Pref.InterventionLateReminderEnabled)) {
                    Z3_2.j(this.fragment.getContext(), Pref.InterventionLateReminderFrequency, this.values[selectedIndex]);
                    InterventionLateReminderReceiver.startNotificationAlarms(this.fragment.getContext());
                }

                break;
            }
            case 2: {
                SpinnerPreference spinner = (SpinnerPreference)host2;
                String initial = Z3_2.g(new ContextThemeWrapper(this.fragment.requireContext(), R.style.AppTheme_PopupOverlay), Pref.DownloadInterventionLimitDuration);
                // A missing value counts as "default", so picking "default" while nothing is
                // stored changes nothing.
                if (initial == null) {
                    initial = "default";
                }

                if (!this.values[selectedIndex].equals(initial)) {
                    // "default" clears the stored value instead of saving it
                    if ("default".equalsIgnoreCase(this.values[selectedIndex])) {
                        Context context = this.fragment.getContext();
                        Z3_2.f(context).edit().remove(Pref.DownloadInterventionLimitDuration.getPreferenceKey(context)).apply();
                    } else {
                        Z3_2.j(this.fragment.getContext(), Pref.DownloadInterventionLimitDuration, this.values[selectedIndex]);
                    }

                    // The comparison is with the fragment's downloadLimitDuration, not with
                    // initial. Starting from "30", choosing "7" sets filtersChanged true, and
                    // returning to "30" sets it false.
                    this.fragment.filtersChanged = !this.values[selectedIndex].equals(this.fragment.downloadLimitDuration);
                }

                break;
            }
            default: {
                SpinnerActionPreference spinner = (SpinnerActionPreference)host2;
                Z3_2.j(this.fragment.requireContext(), Pref.DeleteAttachmentDelay, String.valueOf(this.values[selectedIndex]));
                break;
            }
        }

    }

    public Dealer(InterventionSettingsFragment fragment, String[] values, int type) {
        this.kind = type;
        this.fragment = fragment;
        this.values = values;
    }
}
