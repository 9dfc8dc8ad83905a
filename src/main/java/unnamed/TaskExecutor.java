/*
 * Accepts a keyed Task to run at a given TaskPriority.
 */
package unnamed;

import com.leo.threadpool.TaskPriority;

public interface TaskExecutor {

    void execute(String key, Task task, TaskPriority priority);

}
