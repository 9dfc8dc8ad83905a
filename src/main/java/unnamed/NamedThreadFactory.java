/*
 * Creates threads named from a fixed prefix and a counter (prefix:0, prefix:1, and so on), each
 * running at the given Android thread priority.
 */
package unnamed;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class NamedThreadFactory implements ThreadFactory {

    private final String namePrefix;
    private final int threadPriority;
    private final AtomicInteger threadCounter = new AtomicInteger();

    public NamedThreadFactory(String namePrefix, int priority) {
        this.namePrefix = namePrefix;
        this.threadPriority = priority;
    }



    @Override
    public Thread newThread(final Runnable runnable) {
        return new Thread(runnable, namePrefix + ":" + threadCounter.getAndIncrement()) {
            @Override
            public void run() {
                // Set inside run because setThreadPriority applies to the calling thread, so it
                // has to execute on the new thread.
                android.os.Process.setThreadPriority(threadPriority);
                super.run();
            }
        };
    }
}
