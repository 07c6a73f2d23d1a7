package kotlinx.coroutines;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Thread factory of a coroutine dispatcher backed by a thread pool: daemon threads, numbered
 * from 1 with the given counter.
 */
public final class p0_2 implements ThreadFactory {
    private final AtomicInteger threadNo;

    public p0_2(AtomicInteger threadNo) {
        this.threadNo = threadNo;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, "pool-dispatcher-" + threadNo.incrementAndGet());
        thread.setDaemon(true);
        return thread;
    }
}
