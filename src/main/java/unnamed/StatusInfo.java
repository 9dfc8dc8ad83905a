package unnamed;

/**
 * The error code and message of the last parsed response.
 */
public class StatusInfo {
    public int code;
    public String message;

    public void reset() {
        code = 0;
        message = null;
    }
}
