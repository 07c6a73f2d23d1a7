package app.observers;

import io.reactivex.rxjava3.observers.DisposableObserver;

/**
 * Observer whose subclasses receive each value in onResult and the end of the stream in
 * onFinished; onError is left to them.
 */
public abstract class BaseCallback extends DisposableObserver<Object> {

    public abstract void onResult(Object result);

    public abstract void onFinished();

    @Override
    public final void onNext(Object value) {
        onResult(value);
    }

    @Override
    public final void onComplete() {
        onFinished();
    }
}
