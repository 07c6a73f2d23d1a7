/*
 * Handles clicks on the equipment detail screen by switching on a branch number fixed at
 * construction, and every branch acts on the same EquipmentDetailFragment. Branches 0 and 2 lead
 * to taking a photo, 1 enters edit mode or saves the edits, 3 and 4 open related screens, and any
 * other value retries failed edition requests. Branches 3 and 4 share the fragment's
 * lastRefreshTime as a one-second guard. Branch 1 ends with updateFab whichever path it takes.
 */
package app.equipment2;

import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.gms.internal.mlkit_vision_barcode.t0_2;

import app.badge.AnalyticsTracker;
import app.dao.EditionRequestDao;
import dialogs.AlertDialogBuilder;
import app.dispatch.ActivityHost;
import fr.cytelix.basemodule.controller.AttachmentsActivity;
import fr.cytelix.basemodule.controller.DialogClickListener;
import fr.cytelix.loka.controller.InterventionsActivity;
import fr.cytelix.loka.model.Equipment;
import fr.cytelix.solica.utils.jobs.JobApplication;
import androidx.core.content.ContextCompat;
import app.intervention.EquipmentAttachments;

import java.util.ArrayList;

public final class ActionClickListener implements View.OnClickListener {

    /**
     * Selects the onClick case; any value outside 0 to 4 falls to the retry branch.
     */
    public final int branch;
    public final EquipmentDetailFragment fragment;

    public ActionClickListener(EquipmentDetailFragment fragment, int branch) {
        this.branch = branch;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch(this.branch) {
            case 0: {
                int flags = EquipmentDetailFragment.defaultFlags;
                EquipmentDetailFragment frg = this.fragment;
                // A result of 0 is PackageManager.PERMISSION_GRANTED, so the photo is taken
                // directly. Otherwise the camera permission string is passed to scanLauncher
                // instead of taking the photo.
                if (ContextCompat.checkSelfPermission(frg.requireContext(), "android.permission.CAMERA") == 0) {
                    frg.takePhoto();
                } else {
                    frg.scanLauncher.launch("android.permission.CAMERA");
                }
                return;
            }
            case 1:
                if (this.fragment.editMode) {
                    // There is something to save when equipmentJson holds any key besides a lone
                    // equipment_id, or when a photo path is set. For example, {equipment_id} with
                    // no photo counts as unchanged and leads to the dialog below.
                    if (this.fragment.equipmentJson != null && this.fragment.equipmentJson.size() != 0 && (this.fragment.equipmentJson.size() != 1 || !this.fragment.equipmentJson.has("equipment_id"))
                            || !TextUtils.isEmpty(this.fragment.currentPhotoPath)) {
                        ActivityHost host = new ActivityHost(this.fragment);

                        try {
                            ArrayList missingFields = new ArrayList<>();
                            // Submission happens only when validation passes; otherwise the same
                            // list that was given to the check is reported.
                            if (Equipment.validateRequiredFields(this.fragment.equipmentJson, missingFields)) {
                                host.submit();
                            } else {
                                host.reportMissingFields(missingFields);
                            }
                        } catch (Exception e) {
                            EquipmentDetailFragment owner = (EquipmentDetailFragment) host.owner;
                            AnalyticsTracker.getInstance();
                            AnalyticsTracker.logException(e);
                            e.printStackTrace();
                            if (owner.getActivity() != null) {
                                t0_2.t(owner.binding.coordinatorLayout, 2131821145, 0);
                            }
                        }
                    } else if (this.fragment.getActivity() != null) {
                        // The dialog is shown only while the fragment is attached. It is kept in
                        // fragment.dialogs, and its positive button is handled by
                        // DialogClickListener case 6.
                        AlertDialogBuilder builder = new AlertDialogBuilder(this.fragment.getActivity(), 0);
                        builder.setTitle(2131821162);
                        builder.setMessageRes(2131821163);
                        builder.setPositiveButton(2131822039, new DialogClickListener(6, this.fragment));
                        builder.setNegativeButton(2131821715, null);
                        this.fragment.dialogs.add(builder.show());
                    }
                } else {
                    // Entering edit mode rebuilds the actions and the list so they reflect
                    // editMode = true before anything is saved.
                    this.fragment.editMode = true;
                    this.fragment.buildActions();
                    this.fragment.refreshList();
                    if (this.fragment.getActivity() != null) {
                        t0_2.t(this.fragment.binding.coordinatorLayout, 2131821119, -1);
                    }
                }

                this.fragment.updateFab();
                return;
            case 2: {
                int flags = EquipmentDetailFragment.defaultFlags;
                this.fragment.takePhoto();
                return;
            }
            case 3:
                // One-second debounce: with lastRefreshTime at 5000 ms, a tap at 5600 ms is
                // ignored (600 < 1000), while one at 6000 ms opens the screen and resets the
                // timer.
                if (SystemClock.elapsedRealtime() - this.fragment.lastRefreshTime >= 1000L) {
                    EquipmentDetailFragment frg = this.fragment;
                    frg.lastRefreshTime = SystemClock.elapsedRealtime();
                    Intent i = new Intent();
                    i.putExtra("equipmentId", this.fragment.equipment.equipmentId);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.setClass(this.fragment.getContext(), InterventionsActivity.class);
                    frg.startActivity(i);
                }

                return;
            case 4:
                // This case shares lastRefreshTime with case 3, so a tap here within a second of
                // opening interventions is also ignored.
                if (SystemClock.elapsedRealtime() - this.fragment.lastRefreshTime >= 1000L) {
                    EquipmentDetailFragment frg = this.fragment;
                    frg.lastRefreshTime = SystemClock.elapsedRealtime();
                    Intent i = new Intent(frg.requireContext(), AttachmentsActivity.class);
                    // putExtra accepts this object only because EquipmentAttachments is Parcelable
                    // or Serializable; the attachments screen receives it under the listener key.
                    i.putExtra("listener", new EquipmentAttachments(this.fragment.equipment.equipmentId));
                    frg.startActivity(i);
                }

                return;
            default:
                String equipmentId = this.fragment.equipment.equipmentId;
                // The app-wide retry runs only when retryFailed returns a positive count, while
                // the list is refreshed either way.
                if (EditionRequestDao.retryFailed(equipmentId) > 0) {
                    JobApplication.instance.appManager.retryEditionRequests(JobApplication.currentUser.id, this.fragment.equipment.equipmentId);
                }

                this.fragment.refreshList();
        }
    }
}
