/*
 * Wraps a ThreadPoolExecutor with named threads and cancellable tasks. execute submits a task and
 * prints any rejection instead of throwing, cancel flags the task and pulls it from the queue, and
 * CancelAwareExecutor drops tasks that are already flagged when they are handed over. A shared
 * default pool sized from the processor count is available statically.
 */
package app.services.reachability;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class TaskExecutor {

    public static final int availableCores = Runtime.getRuntime().availableProcessors();

    /**
     * With 4 processors this gives 9 core threads and 17 maximum; because the queue holds 128
     * tasks, threads beyond the core count start only once the queue is full.
     */
    public static TaskExecutor defaultExecutor =
            new TaskExecutor("PRCommon", availableCores * 2 + 1, availableCores * 4 + 1);

    public ThreadPoolExecutor executor;

    public final String name;

    public TaskExecutor(String name, ThreadPoolExecutor threadPoolExecutor) {
        this.name = name;
        executor = threadPoolExecutor;
    }

    /**
     * Idle threads above the core count exit after one second; when the queue is full and all
     * maximum threads are busy, submissions are rejected, and execute catches that rejection.
     */
    public TaskExecutor(String name, int corePoolSize, int maximumPoolSize) {
        this.name = name;
        executor = new CancelAwareExecutor(
                this,
                corePoolSize,
                maximumPoolSize,
                1,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(128),
                new NamedThreadFactory(name));
    }


    public void execute(CancellableTask task) {
        try {
            executor.execute(task);
        } catch (RejectedExecutionException e) {
            e.printStackTrace();
        }
    }

    /**
     * A task that is already running is not stopped; it can only notice the flag through
     * isCancelled, and remove succeeds only while the task is still queued.
     */
    public void cancel(CancellableTask task) {
        if (task != null) {
            task.cancel();
            executor.remove(task);
        }
    }

    public void shutdown() {
        executor.shutdown();
    }

    public static class NamedThreadFactory implements ThreadFactory {
        public final String threadPrefix;
        public final AtomicInteger threadCounter = new AtomicInteger(1);

        public NamedThreadFactory(String name) {
            threadPrefix = name + "-thread-";
        }

        /**
         * Threads are numbered from 1 per factory, for example ServiceReachability-thread-1, and
         * are forced to non-daemon, normal priority whatever the creating thread's settings.
         */
        public Thread newThread(Runnable task) {
            Thread thread = new Thread(task, threadPrefix + threadCounter.getAndIncrement());

            if (thread.isDaemon()) {
                thread.setDaemon(false);
            }

            if (thread.getPriority() != Thread.NORM_PRIORITY) {
                thread.setPriority(Thread.NORM_PRIORITY);
            }

            return thread;
        }
    }

    /**
     * Cancellation is a one-way flag; nothing here clears it once set.
     */
    public static abstract class CancellableTask implements Runnable {
        public final AtomicBoolean cancelled = new AtomicBoolean();

        public CancellableTask(String taskName) {

        }

        public void cancel() {
            cancelled.set(true);
        }

        public boolean isCancelled() {
            return cancelled.get();
        }
    }
}
