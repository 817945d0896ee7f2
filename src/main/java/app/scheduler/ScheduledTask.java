/*
 * Wraps a Runnable as a scheduler Task with its submission time and task context, and calls
 * afterTask once the block finishes.
 */
package app.scheduler;

import kotlinx.coroutines.DebugStringsKt;

import kotlinx.coroutines.scheduling.Task;
import kotlinx.coroutines.scheduling.TaskContext;

public final class ScheduledTask extends Task {
    public final Runnable block;

    public ScheduledTask(Runnable runnable, long timestamp, TaskContext taskContext) {
        super(timestamp, taskContext);
        this.block = runnable;
    }

    @Override
    public void run() {
        try {
            this.block.run();
        } finally {
            // In finally so afterTask runs even when the block throws; the exception still
            // propagates.
            taskContext.afterTask();
        }
    }

    @Override
    public String toString() {
        // Produces text of the form Task[SimpleName@hexAddress, submissionTime, taskContext].
        return "Task[" + DebugStringsKt.getClassSimpleName(this.block) + "@" + DebugStringsKt.getHexAddress(this.block) + ", " + submissionTime + ", " + taskContext + "]";
    }
}
