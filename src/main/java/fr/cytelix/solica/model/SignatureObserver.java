/*
 * Relays the end of an Rx stream to a SignatureListener: completion delivers the signature given
 * at construction, an error delivers null instead, and emitted items only go through a cast.
 */
package fr.cytelix.solica.model;

import fr.cytelix.solica.utils.views.ViewSignature;

import io.reactivex.rxjava3.observers.DisposableObserver;

public final class SignatureObserver extends DisposableObserver<Object> {
    public final SignatureListener listener;
    public final ViewSignature.Signature signature;

    public SignatureObserver(SignatureListener listener, ViewSignature.Signature signature) {
        super();
        this.listener = listener;
        this.signature = signature;
    }

    @Override
    public void onError(Throwable e) {
        // Listeners must accept null here.
        listener.onSignatureChanged(null);
    }

    @Override
    public void onNext(Object value) {
        // Progress values are expected to be Integers and are otherwise ignored.
        Integer progress = (Integer) value;
    }

    @Override
    public void onComplete() {
        listener.onSignatureChanged(signature);
    }

}
