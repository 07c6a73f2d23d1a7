package app.dispatch;

import android.text.TextUtils;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.ArrayList;

import app.equipment2.EquipmentDetailFragment;

/**
 * Wraps the screen (activity or fragment) that owns a list, so that its adapter and the adapter's
 * click listeners can reach the screen back.
 */
public class ActivityHost implements fr.cytelix.utils.AttachmentCallback {

    /** The wrapped screen; the three names are the same object. */
    public final Object activity;
    public final Object owner;
    public final Object value;

    public ActivityHost(Object owner) {
        this.activity = owner;
        this.owner = owner;
        this.value = owner;
    }

    /** Saves the edits of the wrapped equipment screen (an EquipmentDetailFragment), then leaves edit mode. */
    public void submit() {
        EquipmentDetailFragment.saveEdition((EquipmentDetailFragment) owner);
        ((EquipmentDetailFragment) owner).editMode = false;
        ((EquipmentDetailFragment) owner).buildActions();
    }

    /**
     * Tells the user, on the wrapped equipment screen, which required fields are missing (the
     * messages Equipment.validateRequiredFields gave), one a line.
     */
    public void reportMissingFields(ArrayList missingFields) {
        EquipmentDetailFragment fragment = (EquipmentDetailFragment) owner;
        if (fragment.getActivity() == null) {
            return;
        }
        new MaterialAlertDialogBuilder(fragment.getActivity())
                .setMessage(TextUtils.join("\n", missingFields))
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
