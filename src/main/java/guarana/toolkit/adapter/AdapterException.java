/*
 * Checked exception that joins a message with the cause that led to it.
 */
package guarana.toolkit.adapter;

public class AdapterException extends Exception {

    private static final long serialVersionUID = 1L;

    public AdapterException(String message, Throwable cause) {
        super(message, cause);
    }
}
