package app.tasks;

import app.attachments.AttachmentFragment;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

import java.util.Date;
import java.util.List;

/**
 * The work an observable runs when subscribed, chosen by kind:
 * - 11: the attachment step copies the picked files (second: the uris, third: the upload time),
 *   reporting its progress to the emitter, then completes.
 */
public final class DeferredTask implements ObservableOnSubscribe {
    public final Object first;
    public final Object second;
    public final Object third;
    public final int kind;

    public DeferredTask(Object first, Object second, Object third, int kind) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.kind = kind;
    }

    @Override
    public final void subscribe(ObservableEmitter emitter) throws Throwable {
        switch (kind) {
            case 11:
                ((AttachmentFragment) first).copyPickedFiles((List) second, (Date) third, emitter);
                emitter.onComplete();
                return;
            default:
                throw new IllegalStateException("Unknown task kind " + kind);
        }
    }
}
