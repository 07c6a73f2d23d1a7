package fr.cytelix.solica.utils.views;

import android.util.Pair;

import androidx.activity.result.ActivityResultCallback;

/**
 * Callback of a signature view, built with the object it reports to (observer):
 * <ul>
 * <li>a ViewSignature: set as its SignaturePad's listener; SignaturePad.finishStroke reads observer
 * to update that view's signature;</li>
 * <li>a SignatureComponentView.SignatureLifecycleObserver: registered for SignatureContract's result
 * (a Pair of success and signature); on success the component shows the returned signature.</li>
 * </ul>
 */
public final class SignatureResultCallback implements SignaturePadListener, ActivityResultCallback<Object> {

    public final Object observer;

    public SignatureResultCallback(Object observer) {
        this.observer = observer;
    }

    @Override
    public void onActivityResult(Object result) {
        if (!(observer instanceof SignatureComponentView.SignatureLifecycleObserver) || !(result instanceof Pair)) {
            return;
        }
        Pair<?, ?> pair = (Pair<?, ?>) result;
        if (!Boolean.TRUE.equals(pair.first)) {
            return;
        }
        SignatureComponentListener listener = ((SignatureComponentView.SignatureLifecycleObserver) observer).listener;
        if (listener != null) {
            listener.owner.setSignature((ViewSignature.Signature) pair.second);
        }
    }
}
