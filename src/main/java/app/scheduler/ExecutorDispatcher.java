package app.scheduler;

import i4.m1_2;

import java.util.concurrent.Executor;

import kotlin.coroutines.CoroutineContext;

import app.scheduler.a_2;
import app.scheduler.i_2;

/**
 * Dispatcher backed by one scheduler built from the pool settings given to the constructor.
 */
public abstract class ExecutorDispatcher extends m1_2 {

    // 核心线程数
    private final int corePoolSize;

    // 最大线程数
    private final int maxPoolSize;

    // 线程空闲时的存活时间
    private final long idleKeepAliveNanos;

    // 调度器的名称
    private final String schedulerName;


    // 任务调度器
    private a_2 scheduler;

    // 构造函数
    public ExecutorDispatcher(int corePoolSize, int maxPoolSize, long idleKeepAliveNanos, String schedulerName) {
        this.corePoolSize = corePoolSize;
        this.maxPoolSize = maxPoolSize;
        this.idleKeepAliveNanos = idleKeepAliveNanos;
        this.schedulerName = schedulerName;
        // 初始化任务调度器
        this.scheduler = createScheduler();
    }

    // 私有方法：创建任务调度器
    private final a_2 createScheduler() {
        return new a_2(corePoolSize, maxPoolSize, idleKeepAliveNanos, schedulerName);
    }

    // 实现分发任务的方法
    @Override
    public void dispatch(CoroutineContext coroutineContext, Runnable runnable) {
        // Normal dispatch: the yield flag is false.
        a_2.g(scheduler, runnable, null, false, 6, null);
    }

    // 以让步方式分发任务的方法
    @Override
    public void dispatchYield(CoroutineContext coroutineContext, Runnable runnable) {
        // Same call as dispatch except that the yield flag is true.
        a_2.g(scheduler, runnable, null, true, 2, null);
    }

    // 获取执行器
    @Override
    public Executor f() {
        return scheduler;
    }

    // 分发任务到调度器的方法
    public final void dispatchToScheduler(Runnable runnable, i_2 taskContext, boolean fromYield) {
        // Lets other dispatchers submit to this scheduler with their own task context and yield
        // flag.
        scheduler.f(runnable, taskContext, fromYield);
    }
}
