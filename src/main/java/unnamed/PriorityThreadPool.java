/*
 * Runs keyed tasks on a fixed-size pool fed from a PriorityBlockingQueue. It keeps each key's
 * latest task until onComplete removes it. A new task whose pending one reports it as a duplicate
 * is cancelled rather than queued. Both methods are synchronized, so the map lookup, insert and
 * removal happen under one lock.
 */
package unnamed;

import android.os.Process;

import com.leo.threadpool.TaskPriority;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PriorityThreadPool implements TaskExecutor, TaskCallback {

    private final ThreadPoolExecutor executor;
    private final TaskFactory taskFactory = new TaskFactory();
    //排队或执行中的任务，按key保存
    private final Map<String, Task> pendingTasks = new HashMap<String, Task>();

    public PriorityThreadPool(String name, int poolSize) {
        executor = new ThreadPoolExecutor(poolSize, poolSize, 0L, TimeUnit.MILLISECONDS,
                new PriorityBlockingQueue<Runnable>(),
                new NamedThreadFactory(name, Process.THREAD_PRIORITY_BACKGROUND));
    }

    @Override
    public synchronized void execute(String key, Task task, TaskPriority priority) {
        Task pending = pendingTasks.get(key);
        if (pending != null && pending.isDuplicate(task)) {
            //同一key的任务还未完成，丢弃新任务
            task.cancel();
            return;
        }
        // A pending task that is not a duplicate is replaced in the map by the new one.
        pendingTasks.put(key, task);
        // Each task is wrapped by the factory with its key, numeric priority and this pool as the
        // completion callback.
        executor.execute(taskFactory.newTask(key, task, priority.priority, this));
    }

    @Override
    public synchronized void onComplete(String key) {
        pendingTasks.remove(key);
    }
}
