/*
 * Receives activity results for EquipmentFormFragment, and the action code set at construction
 * tells how to read the result object. Code 0 takes a Boolean permission answer and either takes a
 * photo or passes FragmentClickListener code 3, which opens the app settings, to t0_2.x. Code 1
 * takes a scanned string, extracts a short link and writes it into the code field. Any other code
 * takes a Boolean photo outcome, hands the photo path to the activity only on success and clears
 * it in either case.
 */
package app.equipment;

import app.badge.AnalyticsTracker;
import app.compat.ErrorLogger;

import android.text.TextUtils;

import androidx.activity.result.ActivityResultCallback;

import com.google.android.gms.internal.mlkit_vision_barcode.t0_2;

import fr.cytelix.basemodule.controller.QRCodeActivity;
import fr.cytelix.loka.controller.equipment.creation.EquipmentCreationActivity;

import java.security.InvalidParameterException;

import app.json.ScanResultParser;

public final class FragmentResultCallback implements ActivityResultCallback {

    public final EquipmentFormFragment fragment;
    public final int action;

    public FragmentResultCallback(EquipmentFormFragment equipmentFormFragment, int action) {
        this.action = action;
        this.fragment = equipmentFormFragment;
    }

    @Override
    public final void onActivityResult(Object obj) {
        int action = this.action;
        EquipmentFormFragment equipmentFormFragment = this.fragment;
        switch (action) {
            case 0: {
                Boolean granted = (Boolean) obj;
                int code = EquipmentFormFragment.defaultCode;
                equipmentFormFragment.getClass();
                if (granted.booleanValue()) {
                    equipmentFormFragment.takePhoto();
                    return;
                } else {
                    t0_2.x(equipmentFormFragment.binding.getRoot(), 2131821200, 2131821201, new FragmentClickListener(equipmentFormFragment, 3));
                    return;
                }
            }
            case 1: {
                String result = (String) obj;
                int code = EquipmentFormFragment.defaultCode;
                equipmentFormFragment.getClass();
                // A null or empty scan result is ignored, with no message and no report.
                if (!TextUtils.isEmpty(result)) {
                    try {
                        int flags = QRCodeActivity.DEFAULT_FLAGS;
                        String parsed = ScanResultParser.extractShortLink(result);
                        // An empty extraction is raised as an exception so that it reaches the
                        // same catch as a parser failure and shares its message and report.
                        if (TextUtils.isEmpty(parsed)) {
                            throw new InvalidParameterException("qrcode invalid");
                        }
                        equipmentFormFragment.binding.codeField.setText(parsed);
                        return;
                    } catch (Exception e) {
                        // The message call runs only while the fragment is attached; the report is
                        // sent either way.
                        if (equipmentFormFragment.getActivity() != null) {
                            t0_2.t(equipmentFormFragment.binding.getRoot(), 2131821800, -1);
                        }
                        ErrorLogger.report(AnalyticsTracker.Companion, e);
                        return;
                    }
                }
                return;
            }
            default: {
                Boolean saved = (Boolean) obj;
                int code = EquipmentFormFragment.defaultCode;
                equipmentFormFragment.getClass();
                if (saved.booleanValue()) {
                    ((EquipmentCreationActivity) equipmentFormFragment.getActivity()).currentPhotoPath = equipmentFormFragment.photoPath;
                    equipmentFormFragment.loadPhotoPreview();
                }
                equipmentFormFragment.photoPath = null;
                return;
            }
        }
    }
}
