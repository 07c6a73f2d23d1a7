package reactive;

import io.reactivex.rxjava3.core.ObservableEmitter;

/**
 * What an {@link EmissionSource} hands its single result (or its error) to.
 */
public interface ValueEmitter {

    /** True once the subscriber is gone; results are then dropped. */
    boolean isDisposed();

    void onSuccess(Object value);

    void onError(Throwable error);

    /** The emitter of an Observable: a result is emitted then the Observable completes. */
    static ValueEmitter of(ObservableEmitter<Object> emitter) {
        return new ValueEmitter() {
            @Override
            public boolean isDisposed() {
                return emitter.isDisposed();
            }

            @Override
            public void onSuccess(Object value) {
                emitter.onNext(value);
                emitter.onComplete();
            }

            @Override
            public void onError(Throwable error) {
                emitter.onError(error);
            }
        };
    }
}
