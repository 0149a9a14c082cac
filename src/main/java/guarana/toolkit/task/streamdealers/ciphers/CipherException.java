/*
 * Checked exception that carries a message together with the exception that caused it.
 */
package guarana.toolkit.task.streamdealers.ciphers;

public class CipherException extends Exception {

    private static final long serialVersionUID = 1L;

    public CipherException(String message, Throwable cause) {
        super(message, cause);
    }
}
