/*
 * Base coroutine dispatcher that owns one CoroutineScheduler built from the pool sizes, keep-alive
 * and name given to its constructor. Normal and yielding dispatches both submit with the
 * non-blocking task context and differ only in the fromYield flag. dispatchToScheduler lets a
 * caller choose the task context, which is how IoDispatcher shares this pool.
 */
package app.scheduler;

import kotlinx.coroutines.ExecutorCoroutineDispatcher;

import java.util.concurrent.Executor;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.scheduling.CoroutineScheduler;
import kotlinx.coroutines.scheduling.TaskContext;
import kotlinx.coroutines.scheduling.TasksKt;

public abstract class ExecutorDispatcher extends ExecutorCoroutineDispatcher {

    // 核心线程数
    private final int corePoolSize;

    // 最大线程数
    private final int maxPoolSize;

    // 线程空闲时的存活时间
    private final long idleKeepAliveNanos;

    // 调度器的名称
    private final String schedulerName;


    // 任务调度器
    private CoroutineScheduler scheduler;

    // 构造函数
    public ExecutorDispatcher(int corePoolSize, int maxPoolSize, long idleKeepAliveNanos, String schedulerName) {
        // The four fields must be set before createScheduler runs, because it reads them.
        this.corePoolSize = corePoolSize;
        this.maxPoolSize = maxPoolSize;
        this.idleKeepAliveNanos = idleKeepAliveNanos;
        this.schedulerName = schedulerName;
        // 初始化任务调度器
        this.scheduler = createScheduler();
    }

    // 私有方法：创建任务调度器
    private final CoroutineScheduler createScheduler() {
        return new CoroutineScheduler(corePoolSize, maxPoolSize, idleKeepAliveNanos, schedulerName);
    }

    // 实现分发任务的方法
    @Override
    public void dispatch(CoroutineContext coroutineContext, Runnable runnable) {
        // The coroutine context is not consulted; every task is submitted as non-blocking.
        scheduler.dispatch(runnable, TasksKt.NonBlockingContext, false);
    }

    // 以让步方式分发任务的方法
    @Override
    public void dispatchYield(CoroutineContext coroutineContext, Runnable runnable) {
        scheduler.dispatch(runnable, TasksKt.NonBlockingContext, true);
    }

    // 获取执行器
    @Override
    public Executor getExecutor() {
        // The scheduler itself serves as the Executor, so tasks submitted through it run on this
        // dispatcher's threads.
        return scheduler;
    }

    // 分发任务到调度器的方法
    public final void dispatchToScheduler(Runnable runnable, TaskContext taskContext, boolean fromYield) {
        scheduler.dispatch(runnable, taskContext, fromYield);
    }
}
