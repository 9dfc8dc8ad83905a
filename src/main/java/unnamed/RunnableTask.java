/*
 * Queue entry pairing a Task with its key and priority; run executes the task and then reports the
 * key to the callback.
 */
package unnamed;

public class RunnableTask extends PriorityTask implements Runnable {

    public String key;
    public Task task;
    private final TaskCallback callback;
    
    public RunnableTask(String key, boolean ascending, int priority, Task task,
                        TaskCallback callback) {
        super(ascending, priority);
        this.key = key;
        this.callback = callback;
        this.task = task;
    }

    @Override
    public void run() {
        if (task != null) {
            task.execute();
        }

        // The callback fires even when task is null, but not if execute throws.
        if (callback != null) {
            callback.onComplete(key);
        }


    }
}
