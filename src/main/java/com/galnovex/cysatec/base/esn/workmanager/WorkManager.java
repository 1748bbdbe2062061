/*
 * A process-wide singleton keeps a main-thread Handler, a worker pool and a count of running
 * chains. beginWith checks that count and builds a WorkChain, then appends further steps, and
 * enqueue counts the chain and starts step 0. Each step finishes on its own thread and then
 * schedules the next step with its output; the last step, or a failing one, lowers the count
 * again.
 */
package com.galnovex.cysatec.base.esn.workmanager;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs chains of {@link ITask}s, each step on the thread its {@link WorkType} names (the main
 * thread or a worker thread), passing each step's returned {@link WorkData} to the next one.
 * <pre>
 * WorkManager.getInstance().beginWith(WorkType.WORK_THREAD, load).then(WorkType.UI_THREAD, show).enqueue();
 * </pre>
 */
public class WorkManager {

    private static final String TAG = "WorkManager";

    /**
     * How many chains may be enqueued and not yet finished at once; beginWith refuses a new chain
     * head beyond this.
     */
    public static final int MAX_PENDING_HEADS = 64;

    /**
     * volatile makes the double-checked lock in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile WorkManager sInstance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A cached pool makes threads on demand and reuses idle ones; daemon threads do not keep the
     * JVM from exiting.
     */
    private final ExecutorService workExecutor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "WorkManager-worker");
        thread.setDaemon(true);
        return thread;
    });
    /**
     * The count rises in enqueue, not in beginWith, so chains that are built but never enqueued do
     * not count toward MAX_PENDING_HEADS.
     */
    private final AtomicInteger pendingHeads = new AtomicInteger();

    private WorkManager() {
    }

    public static WorkManager getInstance() {
        if (sInstance == null) {
            synchronized (WorkManager.class) {
                if (sInstance == null) {
                    sInstance = new WorkManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Starts a new chain whose first step is task, run on the thread type names.
     *
     * @throws TooMuchWorkHeadException when {@link #MAX_PENDING_HEADS} chains are still running
     */
    public WorkChain beginWith(WorkType type, ITask task) throws TooMuchWorkHeadException {
        if (pendingHeads.get() >= MAX_PENDING_HEADS) {
            throw new TooMuchWorkHeadException();
        }
        return new WorkChain(type, task);
    }

    /**
     * An ordered list of steps; nothing runs until {@link #enqueue()}.
     */
    public class WorkChain {
        private final List<WorkType> types = new ArrayList<>();
        private final List<ITask> tasks = new ArrayList<>();
        private boolean enqueued;

        private WorkChain(WorkType type, ITask task) {
            then(type, task);
        }

        /**
         * Adds a step that gets the WorkData the previous step returned.
         */
        public WorkChain then(WorkType type, ITask task) {
            if (task == null) {
                throw new IllegalArgumentException("task is null");
            }
            // A null type means the worker thread.
            types.add(type == null ? WorkType.WORK_THREAD : type);
            tasks.add(task);
            return this;
        }

        /**
         * Schedules the chain; the first step gets an empty WorkData. A step that throws ends the
         * chain there.
         */
        public void enqueue() {
            if (enqueued) {
                throw new IllegalStateException("work chain already enqueued");
            }
            enqueued = true;
            // The chain is counted before its first step is scheduled, so the count covers it from
            // here until runStep passes the end or a step throws.
            pendingHeads.incrementAndGet();
            runStep(0, new WorkData());
        }

        private void runStep(final int index, final WorkData input) {
            // Past the last step: for a chain of three steps, runStep(3) lands here after step 2
            // returns, and the count is lowered exactly once.
            if (index >= tasks.size()) {
                pendingHeads.decrementAndGet();
                return;
            }
            Runnable step = () -> {
                WorkData output;
                try {
                    output = tasks.get(index).run(input);
                } catch (RuntimeException e) {
                    Log.e(TAG, "work step " + index + " failed, chain stopped", e);
                    pendingHeads.decrementAndGet();
                    return;
                }
                // The next step gets whatever this step returned, null included, and is posted
                // from this thread to the thread its own type names.
                runStep(index + 1, output);
            };
            if (types.get(index) == WorkType.UI_THREAD) {
                mainHandler.post(step);
            } else {
                workExecutor.execute(step);
            }
        }
    }
}
