package reactive;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

/**
 * Work that produces one result for a subscriber (through a {@link ValueEmitter}); as an
 * ObservableOnSubscribe it is the source of an Observable (ObservableCreate).
 */
public interface EmissionSource extends ObservableOnSubscribe<Object> {

    void subscribe(ValueEmitter emitter);

    @Override
    default void subscribe(ObservableEmitter<Object> emitter) {
        subscribe(ValueEmitter.of(emitter));
    }
}
