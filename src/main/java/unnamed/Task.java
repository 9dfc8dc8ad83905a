/*
 * Unit of work identified by a key, with duplicate detection and cancellation.
 */
package unnamed;

public interface Task {
    String getKey();
    boolean isDuplicate(Task other);
    void execute();
    void cancel();
}
