/*
 * Ordering base for queued tasks: higher priority sorts first, and ties are broken by creation
 * time in the direction the ascending flag selects.
 */
package unnamed;

public class PriorityTask implements Comparable {

    //true按时间降序，false按时间升序
    private boolean ascending = true;
    int priority = 0;
    long timestamp = 0;

    @Override
    public int compareTo(Object another) {
        return compare((PriorityTask) another);
    }


    PriorityTask(boolean ascending) {
        this.ascending = ascending;
        this.timestamp = System.currentTimeMillis();
    }

    PriorityTask(boolean ascending, int priority) {
        this(ascending);
        this.priority = priority;
    }

    /**
     * A negative result means this task comes first. Priorities 5 and 3 give 3 - 5 = -2, so the 5
     * goes first. With equal priorities, ascending true and times 1000 and 2000, the 1000 task
     * gets a positive result, so newer tasks go first.
     */
    public int compare(PriorityTask task) {
        int result = task.priority - priority;
        if (result == 0) {
            result = ascending ? (int) (task.timestamp - timestamp)
                    : (int) (timestamp - task.timestamp);
        }
        return result;
    }

}
