/*
 * Builds RunnableTask instances that share one time-ordering flag. It defaults to false, so tasks
 * of equal priority run oldest first.
 */
package unnamed;

public class TaskFactory {

    boolean ascending = false;

    public TaskFactory() {
        this.ascending = false;
    }

    public TaskFactory(boolean ascending) {
        this.ascending = ascending;
    }

    public RunnableTask newTask(String name, Task task, int priority, TaskCallback callback) {
        return new RunnableTask(name, ascending, priority, task, callback);
    }

}
