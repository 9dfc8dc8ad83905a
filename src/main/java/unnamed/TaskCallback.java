/*
 * Receives the key of a task once it completes.
 */
package unnamed;

public interface TaskCallback {

    void onComplete(String key);

}
