/*
 * The shared default coroutine dispatcher. It builds its scheduler with the kotlinx default pool
 * sizes, keep-alive and scheduler name, and it cannot be closed. IoDispatcher sends its tasks to
 * this instance's scheduler.
 */
package app.scheduler;

import kotlinx.coroutines.CoroutineDispatcher;

import kotlinx.coroutines.internal.LimitedDispatcherKt;

import kotlinx.coroutines.scheduling.TasksKt;

public final class DefaultDispatcher extends ExecutorDispatcher {
    public static final DefaultDispatcher INSTANCE = new DefaultDispatcher();

    private DefaultDispatcher() {
        super(TasksKt.CORE_POOL_SIZE, TasksKt.MAX_POOL_SIZE, TasksKt.IDLE_WORKER_KEEP_ALIVE_NS, TasksKt.DEFAULT_SCHEDULER_NAME);
    }

    @Override
    public CoroutineDispatcher limitedParallelism(int parallelism) {
        LimitedDispatcherKt.checkParallelism(parallelism);
        // Requests for at least CORE_POOL_SIZE return this instance; smaller ones get the
        // superclass's limited view.
        return parallelism >= TasksKt.CORE_POOL_SIZE ? this : super.limitedParallelism(parallelism);
    }

    @Override
    public void close() {
        // Throwing here keeps the shared scheduler open for every user.
        throw new UnsupportedOperationException("Dispatchers.Default cannot be closed");
    }

    @Override
    public String toString() {
        // 返回自定义的字符串表示
        return "Dispatchers.Default";
    }
}
