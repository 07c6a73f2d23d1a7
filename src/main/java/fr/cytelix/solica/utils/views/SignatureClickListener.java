/*
 * Click handler shared by two controls of a SignatureComponentView, chosen by the action code.
 * Action 0 launches the lifecycle observer's registration with the current signature. Any other
 * value shows a clear confirmation whose confirmed action is a SignatureClearTask.
 */
package fr.cytelix.solica.utils.views;

import android.view.View;

public final class SignatureClickListener
        implements View.OnClickListener {

    public final int action;
    public final SignatureComponentView owner;

    public SignatureClickListener(SignatureComponentView owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0: {
                do {
                    SignatureComponentView.SignatureLifecycleObserver reg;
                    // When lifecycleObserver is null the click does nothing.
                    if ((reg = owner.lifecycleObserver) == null) {
                        return;
                    }

                    ViewSignature.Signature signature =
                            owner.binding.signatureView.getSignature();
                    reg.registration.launch(signature);
                } while (false);
                return;
            }
        }
        SignatureComponentView.showClearConfirmation(
                owner.getContext(), new SignatureClearTask(owner));
    }
}
