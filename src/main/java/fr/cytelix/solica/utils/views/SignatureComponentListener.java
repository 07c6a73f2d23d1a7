/*
 * Receives completion notifications for its SignatureComponentView and answers each one by calling
 * updateClearVisibility on that owner.
 */
package fr.cytelix.solica.utils.views;

public final class SignatureComponentListener
        implements SignatureViewMarker, CompletionCallback {

    public final SignatureComponentView owner;

    public SignatureComponentListener(SignatureComponentView owner) {
        this.owner = owner;
    }

    @Override
    public final void onComplete() {
        owner.updateClearVisibility();
    }

}
