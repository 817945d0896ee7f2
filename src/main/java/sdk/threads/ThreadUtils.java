/*
 * Thread helpers shared by the SDK: a six-thread pool for background work, a one-thread scheduled
 * pool for delayed tasks, and a Handler on the main Looper for posting to the UI thread.
 * runOnMainThread runs a task inline when already on the main thread and posts it otherwise, so on
 * the main thread the task has finished before the call returns. All three executors are created
 * once in the static initializer and are not shut down anywhere in the class.
 */
package sdk.threads;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class ThreadUtils {

    private static final ExecutorService backgroundExecutor;
    private static final ScheduledExecutorService scheduledExecutor;
    private static final HandlerExecutor mainThreadExecutor;

    /**
     * A main thread executor.
     */
    private static final class HandlerExecutor implements Executor {

        private final Handler handler;

        HandlerExecutor() {
            handler = new Handler(Looper.getMainLooper());
        }

        public void cancel(Runnable task) {
            handler.removeCallbacks(task);
        }

        /**
         * The delay is counted by the main Handler, so the task still runs on the main thread.
         */
        public void postDelayed(Runnable task, long delayMillis) {
            handler.postDelayed(task, delayMillis);
        }

        @Override
        public void execute(Runnable runnable) {
            handler.post(runnable);
        }

    }

    public static void runOnMainThread(Runnable runnable) {
        if (isMainThread()) {
            runnable.run();
        } else {
            postOnMain(runnable);
        }
    }

    /**
     * The pool has one thread, so a long task delays every other scheduled task.
     */
    public static ScheduledFuture scheduleOnBackground(Runnable task, long delay,
                                                       TimeUnit unit) {
        return scheduledExecutor.schedule(task, delay, unit);
    }

    /**
     * Shares the single scheduled thread with scheduleOnBackground, so these tasks run one at a
     * time.
     */
    public static void runOnScheduledPool(Runnable task) {
        scheduledExecutor.execute(task);
    }

    public static void runInBackground(Runnable task) {
        backgroundExecutor.execute(task);
    }

    public static boolean isMainThread() {
        // Compares threads rather than Loopers, so a background thread with its own Looper still
        // counts as off the main thread.
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    public static void postDelayedOnMain(Runnable task, long delayMillis) {
        mainThreadExecutor.postDelayed(task, delayMillis);
    }

    public static void postOnMain(Runnable run) {
        mainThreadExecutor.execute(run);
    }

    /**
     * Removes only pending posts of this same Runnable instance; one already running is
     * unaffected.
     */
    public static void removeFromMain(Runnable runnable) {
        mainThreadExecutor.cancel(runnable);
    }

    static {
        scheduledExecutor = Executors.newScheduledThreadPool(1);
        // Background tasks such as the order and purchase saves may run in parallel on up to six
        // threads.
        backgroundExecutor = Executors.newFixedThreadPool(6);
        mainThreadExecutor = new HandlerExecutor();
    }

}
