package guarana.framework.message;

import java.io.Serializable;
import java.util.UUID;

/**
 * The header of a Message. Its fields are read and written directly by the tasks.
 */
public class Header implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    /** Unique for each new message; a copy keeps it. */
    public String MESSAGE_ID = UUID.randomUUID().toString();
    public String CORRELATION_ID;
    /** Null until set, e.g. by a responder to the id of the request's future. */
    public String RETURN_ADDRESS;
    public int SEQUENCE_NUMBER;
    public int SEQUENCE_SIZE;

    Header copy() {
        try {
            return (Header) this.clone();
        } catch (CloneNotSupportedException ex) {
            throw new IllegalStateException(ex);
        }
    }
}
