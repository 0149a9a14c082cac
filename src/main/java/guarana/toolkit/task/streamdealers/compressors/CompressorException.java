/*
 * Checked exception that carries a message together with the exception that caused it.
 */
package guarana.toolkit.task.streamdealers.compressors;

public class CompressorException extends Exception {

    private static final long serialVersionUID = 1L;

    public CompressorException(String message, Throwable cause) {
        super(message, cause);
    }
}
