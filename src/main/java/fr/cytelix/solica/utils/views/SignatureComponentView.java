/*
 * Compound view that inflates a signature pad with a clear button and a full-screen button, wires
 * listeners to all three, and shows the clear button only while clearing is enabled and the pad
 * holds a non-blank signature. setSignature and setClearEnabled both end in updateClearVisibility,
 * so that rule holds after each of those changes. The full-screen flow relies on an activity
 * result registration: the host gets a SignatureLifecycleObserver from attachLifecycle and must
 * add it to a lifecycle, whose onCreate then registers it. showClearConfirmation is static, so it
 * can ask before clearing without a view instance.
 */
package fr.cytelix.solica.utils.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.ActivityResultRegistry;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.android.material.button.MaterialButton;

import binding.SignatureComponentBinding;

import fr.cytelix.solica.R;
import fr.cytelix.solica.interventions.process.components.drawing.SignatureContract;

import dialogs.AlertDialogBuilder;

public class SignatureComponentView extends LinearLayout {

    public static final int STATE_IDLE = 0;
    public final SignatureComponentBinding binding;
    /**
     * Null until attachLifecycle runs; each call replaces it with a new observer.
     */
    public SignatureLifecycleObserver lifecycleObserver;

    public SignatureClearCallback listener = null;
    /**
     * When false the clear button stays hidden whatever the pad holds.
     */
    public boolean clearEnabled = true;

    public SignatureComponentView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflated without attaching, then added as this layout's only child; the binding below
        // casts that root to LinearLayout.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_signature_component,
                this, false);
        addView(rootView);
        // i holds the id being looked up and is moved on before each lookup, so the exception can
        // name the first view that came back null.
        int i = R.id.button_clear;
        MaterialButton buttonClear = (MaterialButton) kotlinx.coroutines.y_2.d(rootView,
                R.id.button_clear);
        if (buttonClear != null) {
            i = R.id.button_full_screen;
            MaterialButton buttonFullScreen = (MaterialButton) kotlinx.coroutines.y_2.d(rootView,
                    R.id.button_full_screen);
            if (buttonFullScreen != null) {
                i = R.id.signature;
                ViewSignature signature = (ViewSignature) kotlinx.coroutines.y_2.d(rootView,
                        R.id.signature);
                if (signature != null) {
                    binding = new SignatureComponentBinding((LinearLayout) rootView, buttonClear,
                            buttonFullScreen, signature, 1);

                    signature.setOnChangedListener(new SignatureComponentListener(this));
                    binding.buttonFullScreen.setOnClickListener(new SignatureClickListener(this, 0));
                    binding.buttonClear.setOnClickListener(new SignatureClickListener(this, 1));

                    // Sets the clear button's first visibility from the pad's current state.
                    updateClearVisibility();
                    return;
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: "
                + rootView.getResources().getResourceName(i));
    }

    public static void showClearConfirmation(Context context, Runnable runnable) {
        AlertDialogBuilder builder = new AlertDialogBuilder(context, R.style.AlertDialogTheme);
        builder.setTitle(R.string.clear_signature_title);
        builder.setMessage(R.string.clear_signature_message);
        builder.setPositiveButton(R.string.clear, new ConfirmClickListener(runnable));
        // Cancel gets no listener, so the runnable is handed to the confirm button only.
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }

    /**
     * requestKey becomes part of the registry key, and the registry keeps one callback per key, so
     * two components on one screen need different keys.
     */
    public final LifecycleObserver attachLifecycle(ActivityResultRegistry activityResultRegistry,
                                                   String requestKey) {

        lifecycleObserver = new SignatureLifecycleObserver(activityResultRegistry,
                new SignatureComponentListener(this), requestKey);

        return lifecycleObserver;
    }

    public final void updateClearVisibility() {
        ViewSignature.Signature signatureObject = binding.signature.getSignature();
        // For example, with clearing enabled but a blank signature the button is still GONE, which
        // also frees its layout space.
        binding.buttonClear.setVisibility((!clearEnabled || signatureObject == null
                || signatureObject.isBlank()) ? View.GONE : View.VISIBLE);
    }

    public Button getButtonClear() {
        return binding.buttonClear;
    }

    public Button getButtonFullScreen() {
        return binding.buttonFullScreen;
    }

    public ViewSignature.Signature getSignature() {
        return binding.signature.getSignature();
    }

    public ViewSignature getViewSignature() {
        return binding.signature;
    }

    public void setClearEnabled(boolean z) {
        clearEnabled = z;
        updateClearVisibility();
    }

    public void setDrawingEnabled(boolean z) {
        binding.signature.setDrawingEnabled(z);
    }

    public void setFullScreenEnabled(boolean z) {
        binding.buttonFullScreen.setVisibility(z ? View.VISIBLE : View.GONE);
    }

    public void setListener(SignatureClearCallback signatureClearCallback) {
        listener = signatureClearCallback;
    }

    public void setSignature(ViewSignature.Signature signature) {
        binding.signature.setSignature(signature);
        updateClearVisibility();
    }

    /** Whether something has been drawn on the pad. */
    public boolean hasSignature() {
        ViewSignature.Signature signature = getSignature();
        // A missing signature object counts as nothing drawn.
        return signature != null && signature.hasDraw();
    }

    /** Clears the pad at once (as the clear button does after its confirmation). */
    public void resetSignature() {
        new SignatureClearTask(this).run();
    }

    /** Tells the user the signature is required. */
    public void setErrorSignature() {
        android.widget.Toast.makeText(getContext(), R.string.field_error_required, android.widget.Toast.LENGTH_SHORT).show();
    }

    public static class SignatureLifecycleObserver implements DefaultLifecycleObserver {

        public final SignatureComponentListener listener;
        /**
         * Null until onCreate has registered the contract.
         */
        public ActivityResultLauncher registration;
        public final ActivityResultRegistry registry;
        public final String tag;

        public SignatureLifecycleObserver(
                ActivityResultRegistry activityResultRegistry,
                SignatureComponentListener callback,
                String id) {
            registry = activityResultRegistry;
            listener = callback;
            tag = id;
        }

        @Override
        public final void onCreate(LifecycleOwner lifecycleOwner) {
            String key = "signatureComponentView." + tag;
            SignatureContract contract = new SignatureContract();
            SignatureResultCallback callback = new SignatureResultCallback(this);
            // Registering with the owner ties the registration to its lifecycle: the registry
            // unregisters it when the owner is destroyed, and refuses registration once the owner
            // has reached STARTED.
            registration = registry.register(key, lifecycleOwner, contract, callback);
        }
    }
}
