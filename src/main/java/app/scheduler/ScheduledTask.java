package app.scheduler;

import i4.p0_2;

import app.scheduler.h_2;
import app.scheduler.i_2;

/**
 * A runnable bundled with the submit timestamp and the task context it was queued with.
 */
public final class ScheduledTask extends h_2 {
    public final Runnable block;

    public ScheduledTask(Runnable runnable, long timestamp, i_2 taskContext) {
        super(timestamp, taskContext);
        this.block = runnable;
    }

    @Override
    public void run() {
        try {
            this.block.run();
        } finally {
            // This runs in finally, so it also happens when block throws.
            b.a();
        }
    }

    @Override
    public String toString() {
        return "Task[" + p0_2.a(this.block) + "@" + p0_2.b(this.block) + ", " + a + ", " + b + "]";
    }
}
