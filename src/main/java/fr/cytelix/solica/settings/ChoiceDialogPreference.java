/*
 * Adds a confirmation step to a spinner setting. The preference registers itself as its own
 * ChoiceListener, so a spinner selection opens an alert dialog. Only the dialog's positive button,
 * through DialogChoiceClickListener, records the index in selectedIndex2 and forwards it to host.
 * Each dialog shown is added to the owning fragment's dialogs list.
 */
package fr.cytelix.solica.settings;

import dialogs.AlertDialogBuilder;

import android.view.ContextThemeWrapper;

import app.callbacks2.AttachmentCallback;

import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial;


import fr.cytelix.basemodule.controller.DialogClickListener;
import fr.cytelix.solica.R;

import java.util.ArrayList;

import app.ui.RecordCardBinder;

public final class ChoiceDialogPreference extends SpinnerPreference implements ChoiceListener {
    /**
     * Last confirmed index; it starts at the constructor's index and changes only when the
     * dialog's positive button is pressed.
     */
    public int selectedIndex2;
    public final AttachmentCallback host;

    // Asks for confirmation before the choice is applied
    @Override
    public final void onChoiceSelected(RecordCardBinder host2, int selectedIndex)
    {
        SpinnerPreference host = (SpinnerPreference)host2;
        // Without a host, no dialog is shown and the choice is dropped.
        if (this.host != null)
        {
            DialogChoiceClickListener listener2 = new DialogChoiceClickListener(this, selectedIndex);
            DialogDismissListener cancelListener = new DialogDismissListener(2, this);
            // host.owner must be an InterventionSettingsFragment, or this cast throws.
            InterventionSettingsFragment fragment = (InterventionSettingsFragment)this.host.owner;
            ArrayList dialogReferences = fragment.dialogs;
            AlertDialogBuilder builder = new AlertDialogBuilder(new ContextThemeWrapper(fragment.requireContext(), R.style.AppTheme_PopupOverlay), R.style.AlertDialog);
            builder.setTitle(R.string.tas_download_intervention_dialog_title);
            builder.setMessage(R.string.tas_download_intervention_dialog_description);
            builder.setPositiveButton(R.string.adf_ok, listener2);
            // The cancel button and cancelling the dialog both go to the same
            // DialogDismissListener.
            builder.setNegativeButton(R.string.adf_cancel, new DialogClickListener(23, cancelListener));
            builder.setOnCancelListener(cancelListener);
            dialogReferences.add(builder.show());
        }
    }

    public ChoiceDialogPreference(String title, CommunityMaterial.Icon icon, String[] entries, int selectedIndex, AttachmentCallback host) {
        super(title, icon, entries, selectedIndex, null);
        // Set after super, which received a null listener. It must be in place before fillDetails,
        // which installs the forwarding callback only when a listener exists.
        this.listener = this;
        this.selectedIndex2 = selectedIndex;
        this.host = host;
    }
}
