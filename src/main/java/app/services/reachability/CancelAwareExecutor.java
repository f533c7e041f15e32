/*
 * A thread pool whose only change is in execute, where each submitted runnable is checked at
 * hand-off time. Queue limits, rejection and all other pool behaviour are inherited unchanged.
 */
package app.services.reachability;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class CancelAwareExecutor extends ThreadPoolExecutor {

    public CancelAwareExecutor(TaskExecutor taskExecutor, int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit timeUnit, BlockingQueue queue, ThreadFactory threadFactory) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, timeUnit, queue, threadFactory);
    }

    public void execute(Runnable runnable) {
        // Cancelled tasks are dropped instead of being queued
        if (!(runnable instanceof TaskExecutor.CancellableTask) || !((TaskExecutor.CancellableTask) runnable).isCancelled()) {
            // A task cancelled after it has been queued is not rechecked here; TaskExecutor.cancel
            // removes it from the queue instead.
            super.execute(runnable);
        }

    }
}
