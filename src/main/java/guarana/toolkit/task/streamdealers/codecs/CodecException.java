/*
 * Checked exception that carries a message together with the exception that caused it.
 */
package guarana.toolkit.task.streamdealers.codecs;

public class CodecException extends Exception {

    private static final long serialVersionUID = 1L;

    public CodecException(String message, Throwable cause) {
        super(message, cause);
    }
}
