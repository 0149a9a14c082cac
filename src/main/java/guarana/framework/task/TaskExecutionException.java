/*
 * Checked exception for a failed task run, made with a message and, optionally, the cause.
 */
package guarana.framework.task;

public class TaskExecutionException extends Exception {

    private static final long serialVersionUID = 1L;

    public TaskExecutionException(String message) {
        super(message);
    }

    public TaskExecutionException(String message, Throwable cause) {
        super(message, cause);
    }
}
