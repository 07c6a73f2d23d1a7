package actions;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * An rx onNext consumer picked by index. Index 0 takes the emitted value and does nothing with it:
 * the observer's completion callback does the work once the request has ended.
 */
public final class IndexedConsumer implements Consumer<Object> {

    public final int index;

    public IndexedConsumer(int index) {
        this.index = index;
    }

    @Override
    public void accept(Object value) {
    }
}
