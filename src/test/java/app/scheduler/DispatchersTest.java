/*
 * Tests the scheduler's two dispatchers and its task wrapper. runOn dispatches one task and waits
 * for it to report its thread name, which shows both dispatchers run on threads named as default
 * workers. A ScheduledTask whose block throws must still call its context's afterTask once before
 * the exception leaves run.
 */
package app.scheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.scheduling.TaskContext;

import org.junit.Test;

public class DispatchersTest {
    private static String runOn(kotlinx.coroutines.CoroutineDispatcher dispatcher) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // A one-slot array lets the lambda hand its thread name back; the latch makes that write
        // visible before it is read.
        String[] thread = new String[1];
        dispatcher.dispatch(EmptyCoroutineContext.INSTANCE, () -> {
            thread[0] = Thread.currentThread().getName();
            done.countDown();
        });
        // Fails instead of hanging if the task does not run within five seconds.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        return thread[0];
    }

    @Test
    public void bothDispatchersRunATaskOnTheSharedScheduler() throws InterruptedException {
        assertTrue(runOn(DefaultDispatcher.INSTANCE).startsWith("DefaultDispatcher-worker-"));
        assertTrue(runOn(IoDispatcher.INSTANCE).startsWith("DefaultDispatcher-worker-"));
        assertEquals("Dispatchers.Default", DefaultDispatcher.INSTANCE.toString());
        assertThrows(UnsupportedOperationException.class, DefaultDispatcher.INSTANCE::close);
    }

    @Test
    public void aTaskEndsItsContextEvenWhenItsBlockThrows() {
        int[] ended = new int[1];
        TaskContext context = new TaskContext() {
            @Override
            public int getTaskMode() {
                return 0;
            }

            @Override
            public void afterTask() {
                ended[0]++;
            }
        };
        ScheduledTask task = new ScheduledTask(() -> {
            throw new IllegalStateException("block");
        }, 0L, context);
        assertThrows(IllegalStateException.class, task::run);
        assertEquals(1, ended[0]);
    }
}
