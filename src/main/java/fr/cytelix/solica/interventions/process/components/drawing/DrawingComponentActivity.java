/*
 * Shows a ViewSignature seeded from the "signature" intent extra and returns an edited signature
 * to the caller. onCreate inflates the layout and checks its three required views. It then tints
 * the collapse and delete icons, wires the listeners, and locks a pre-filled non-blank signature
 * against drawing. Pressing back runs saveResult before finishing, so RESULT_OK with the new
 * signature is returned only when it differs from the initial one.
 */
package fr.cytelix.solica.interventions.process.components.drawing;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.internal.mlkit_vision_barcode.q0_2;
import com.google.android.material.button.MaterialButton;
import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial;

import databinding.ActivityDrawingComponentBinding;
import fr.cytelix.basemodule.controller.BaseActivity;
import fr.cytelix.basemodule.view.TintedIconDrawable;
import fr.cytelix.solica.utils.Tools;
import fr.cytelix.solica.utils.views.ViewSignature;
import kotlinx.coroutines.y_2;
import callbacks.CallbackListener;

import java.util.Objects;

public class DrawingComponentActivity extends BaseActivity {
    public ActivityDrawingComponentBinding binding;

    @Override
    public final void onBackPressed() {
        // The result must be set before super finishes the activity, or the caller would not
        // receive it.
        saveResult();
        super.onBackPressed();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflate the layout and bind its required views
        View view = getLayoutInflater().inflate(2131558442, null, false);
        // Each required view is looked up in the inflated tree, and a null lookup aborts with a
        // NullPointerException naming the missing resource.
        MaterialButton deleteButton = (MaterialButton) y_2.d(view, 2131361982);
        if (deleteButton == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(2131361982)));
        }
        MaterialButton collapseButton = (MaterialButton) y_2.d(view, 2131362012);
        if (collapseButton == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(2131362012)));
        }
        ViewSignature signatureView = (ViewSignature) y_2.d(view, 2131363031);
        if (signatureView == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(2131363031)));
        }
        binding = new ActivityDrawingComponentBinding((LinearLayout) view, deleteButton, collapseButton, signatureView, 0);

        TintedIconDrawable collapseIcon = new TintedIconDrawable(this, CommunityMaterial.Icon.cmd_arrow_collapse, false);
        collapseIcon.setIconPadding(0);
        collapseIcon.setIconSize(24);
        collapseIcon.setTintColor(Tools.getThemeColor(this, com.google.android.material.R.attr.colorPrimary));
        binding.collapseButton.setIcon(collapseIcon);

        TintedIconDrawable deleteIcon = new TintedIconDrawable(this, CommunityMaterial.Icon.cmd_delete, false);
        deleteIcon.setIconPadding(0);
        deleteIcon.setIconSize(24);
        deleteIcon.setTintColor(Tools.getThemeColor(this, com.google.android.material.R.attr.colorError));
        binding.deleteButton.setIcon(deleteIcon);

        binding.collapseButton.setOnClickListener(new ToolbarClickListener(this, 0));
        binding.deleteButton.setOnClickListener(new ToolbarClickListener(this, 1));

        binding.signatureView.setOnChangedListener(new CallbackListener(26, this));

        setContentView(binding.root);

        ViewSignature.Signature initial = q0_2.p(getIntent(), "signature", ViewSignature.Signature.class);

        binding.signatureView.setSignature(initial);
        // A null or blank initial signature leaves the view editable; an existing signature is
        // shown but cannot be drawn over.
        binding.signatureView.setDrawingEnabled((initial == null) || initial.isBlank());
        updateDeleteButtonVisibility();
    }

    /**
     * Delete is shown only while the view holds a non-blank signature, since an empty view has
     * nothing to clear.
     */
    public final void updateDeleteButtonVisibility() {
        ViewSignature.Signature signature = binding.signatureView.getSignature();
        boolean visible = (signature != null) && (!signature.isBlank());
        binding.deleteButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Re-reads the initial signature from the intent and compares it with the view through
     * Objects.equals, so two nulls count as unchanged. An unchanged view returns RESULT_CANCELED
     * without data; any change returns RESULT_OK with the current signature under the same
     * "signature" key the caller used.
     */
    public final void saveResult() {
        ViewSignature.Signature previous = q0_2.p(getIntent(), "signature", ViewSignature.Signature.class);
        ViewSignature.Signature current = binding.signatureView.getSignature();
        if (Objects.equals(previous, current)) {
            setResult(RESULT_CANCELED);
        }
        else {
            Intent intent = new Intent();
            intent.putExtra("signature", binding.signatureView.getSignature());
            setResult(RESULT_OK, intent);
        }
    }

}
