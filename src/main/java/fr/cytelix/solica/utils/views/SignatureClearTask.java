/*
 * Runnable that resets a SignatureComponentView: it removes the signature, re-enables drawing,
 * calls updateClearVisibility and finally notifies the optional clear listener.
 */
package fr.cytelix.solica.utils.views;

public final class SignatureClearTask implements Runnable {

    public final SignatureComponentView owner;

    public SignatureClearTask(SignatureComponentView owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        SignatureComponentView viewSignatureComponent = owner;
        // Passing null makes ViewSignature.setSignature empty both the pad's lines and the image,
        // leaving an empty pad visible.
        viewSignatureComponent.binding.signatureView.setSignature(null);
        viewSignatureComponent.binding.signatureView.setDrawingEnabled(true);
        viewSignatureComponent.updateClearVisibility();
        SignatureClearCallback clearListener = viewSignatureComponent.listener;
        if (clearListener != null) {
            clearListener.onCleared();
        }
    }
}
