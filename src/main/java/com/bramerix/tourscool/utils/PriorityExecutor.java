/*
 * A ThreadPoolExecutor subclass that stamps each submitted PriorityTask with a process-wide
 * increasing sequence number before passing it to the pool. Two comparators order such tasks by
 * Priority ordinal, so HIGH comes before LOW. Within one priority, the ascending comparator puts
 * older tasks first and the descending one puts newer tasks first.
 */
package com.bramerix.tourscool.utils;

import java.util.Comparator;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class PriorityExecutor extends ThreadPoolExecutor {
    /**
     * Static, so sequence numbers rise across every instance; getAndIncrement keeps them distinct
     * under concurrent execute calls.
     */
    private static final AtomicLong sequenceCounter = new AtomicLong(0L);
    public enum Priority {
        HIGH, NORMAL, LOW
    }

    /**
     * Names threads download#1, download#2 and so on, counting from 1.
     */
    private static final ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger threadCounter = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "download#" + threadCounter.getAndIncrement());
        }
    };

    /**
     * 升序排序
     */
    private static final Comparator<Runnable> ascendingComparator = new Comparator<Runnable>() {
        @Override
        public int compare(Runnable o1, Runnable o2) {
            if (o1 instanceof PriorityTask && o2 instanceof PriorityTask) {
                PriorityTask t1 = (PriorityTask) o1;
                PriorityTask t2 = (PriorityTask) o2;
                // HIGH has ordinal 0, so HIGH against LOW gives 0 - 2 = -2 and sorts first.
                int priorityDiff = t1.priority.ordinal() - t2.priority.ordinal();
                if (priorityDiff == 0) {
                    // Equal priority falls back to submission order: sequence 5 against 7 gives
                    // -2, so the earlier task comes first.
                    return (int) (t1.sequence - t2.sequence);
                }
                return priorityDiff;
            }
            // A runnable that is not a PriorityTask compares equal to everything, so it gets no
            // defined place in the order.
            return 0;
        }
    };

    /**
     * 降序排序
     */
    private static final Comparator<Runnable> descendingComparator = new Comparator<Runnable>() {
        @Override
        public int compare(Runnable o1, Runnable o2) {
            if (o1 instanceof PriorityTask && o2 instanceof PriorityTask) {
                PriorityTask t1 = (PriorityTask) o1;
                PriorityTask t2 = (PriorityTask) o2;
                int priorityDiff = t1.priority.ordinal() - t2.priority.ordinal();
                if (priorityDiff == 0) {
                    // Swapped operands put newer tasks of the same priority first; priority order
                    // is still HIGH first.
                    return (int) (t2.sequence - t1.sequence);
                }
                return priorityDiff;
            }
            return 0;
        }
    };

    /**
     * Wraps a runnable with a priority and sequence; run only delegates to the wrapped runnable.
     */
    class PriorityTask implements Runnable {
        private long sequence;
        private Priority priority;
        private Runnable runnable;

        @Override
        public final void run() {
            this.runnable.run();
        }
    }

    @Override
    public void execute(Runnable command) {
        if (command instanceof PriorityTask) {
            PriorityTask priorityTask = (PriorityTask) command;
            // The sequence is stamped at submission, not at construction, so resubmitting the same
            // task overwrites its sequence.
            priorityTask.sequence = sequenceCounter.getAndIncrement();
        }
        super.execute(command);
    }

    protected PriorityExecutor() {
        super(0, 0, 0L, null, null);
    }

}
