package app.scheduler;

import i4.h0_2;

import n4.o_2;

import app.scheduler.l_2;

public final class DefaultDispatcher extends ExecutorDispatcher {
    public static final DefaultDispatcher INSTANCE = new DefaultDispatcher();

    private DefaultDispatcher() {
        // The pool settings are shared with IoDispatcher, which submits to this same scheduler.
        super(l_2.c, l_2.d, l_2.e_3, l_2.a);
    }

    @Override
    public h0_2 limitedParallelism(int parallelism) {
        o_2.a(parallelism);
        // A limit at or above the core pool size would not narrow anything, so this dispatcher
        // itself is returned.
        return parallelism >= l_2.c ? this : super.limitedParallelism(parallelism);
    }

    @Override
    public void close() {
        // This dispatcher is shared process-wide, so closing it is refused.
        throw new UnsupportedOperationException("Dispatchers.Default cannot be closed");
    }

    @Override
    public String toString() {
        // 返回自定义的字符串表示
        return "Dispatchers.Default";
    }
}
