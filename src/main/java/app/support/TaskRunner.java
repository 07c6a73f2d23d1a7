/*
 * Pairs an executor with a CompactMap cache, both fixed at construction and exposed as final
 * fields.
 */
package app.support;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

import app.collection.CompactMap;

public final class TaskRunner {
    public final Executor executor;
    public final CompactMap cache = new CompactMap();

    public TaskRunner(ExecutorService executorService) {
        this.executor = executorService;
    }
}
