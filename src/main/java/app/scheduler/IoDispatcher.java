/*
 * Dispatcher for blocking work. Every dispatch is forwarded to DefaultDispatcher.INSTANCE, and
 * only limitedParallelism has logic of its own.
 */
package app.scheduler;

import kotlinx.coroutines.CoroutineDispatcher;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.internal.LimitedDispatcherKt;

import kotlinx.coroutines.scheduling.TasksKt;

/**
 * Has no pool of its own. Every task goes to DefaultDispatcher's scheduler with the
 * TasksKt.BlockingContext task context.
 */
final class IoDispatcher extends CoroutineDispatcher {
    public static final IoDispatcher INSTANCE = new IoDispatcher();

    private IoDispatcher() {
    }

    @Override
    public CoroutineDispatcher limitedParallelism(int parallelism) {
        LimitedDispatcherKt.checkParallelism(parallelism);
        // Unlike DefaultDispatcher, the threshold here is MAX_POOL_SIZE: requests at or above it
        // return this instance, and smaller ones get the superclass's limited view.
        return parallelism >= TasksKt.MAX_POOL_SIZE ? this : super.limitedParallelism(parallelism);
    }

    @Override
    public void dispatch(CoroutineContext coroutineContext, Runnable runnable) {
        DefaultDispatcher.INSTANCE.dispatchToScheduler(runnable, TasksKt.BlockingContext, false);
    }

    @Override
    public void dispatchYield(CoroutineContext coroutineContext, Runnable runnable) {
        // Same as dispatch, but with fromYield set.
        DefaultDispatcher.INSTANCE.dispatchToScheduler(runnable, TasksKt.BlockingContext, true);
    }
}
