package app.scheduler;

import i4.h0_2;

import kotlin.coroutines.CoroutineContext;

import n4.o_2;

import app.scheduler.l_2;

/**
 * Has no pool of its own. Every task goes to DefaultDispatcher's scheduler with the l_2.h task
 * context.
 */
final class IoDispatcher extends h0_2 {
    public static final IoDispatcher INSTANCE = new IoDispatcher();

    private IoDispatcher() {
    }

    @Override
    public h0_2 limitedParallelism(int parallelism) {
        o_2.a(parallelism);
        // A limit at or above the shared scheduler's maximum pool size returns this dispatcher
        // unchanged.
        return parallelism >= l_2.d ? this : super.limitedParallelism(parallelism);
    }

    @Override
    public void dispatch(CoroutineContext coroutineContext, Runnable runnable) {
        DefaultDispatcher.INSTANCE.dispatchToScheduler(runnable, l_2.h, false);
    }

    @Override
    public void dispatchYield(CoroutineContext coroutineContext, Runnable runnable) {
        DefaultDispatcher.INSTANCE.dispatchToScheduler(runnable, l_2.h, true);
    }
}
