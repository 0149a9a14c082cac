package guarana.framework.message;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A message that flows from task to task: a header and a body. Messages are ordered by creation,
 * so a Slot hands them out in the order they were made.
 */
public class Message<T> implements Serializable, Comparable<Message<?>> {

    private static final long serialVersionUID = 1L;

    /** Source of the creation order. */
    private static final AtomicLong CREATED = new AtomicLong();

    private final long order = CREATED.getAndIncrement();
    private Header header;
    private T body;

    public Message(T body) {
        this(new Header(), body);
    }

    private Message(Header header, T body) {
        this.header = header;
        this.body = body;
    }

    public Header getHeader() {
        return this.header;
    }

    public T getBody() {
        return this.body;
    }

    public void setBody(T body) {
        this.body = body;
    }

    /**
     * Creates a new message with its own copy of the header and the same body.
     */
    public Message<T> copy() {
        return new Message<T>(this.header.copy(), this.body);
    }

    @Override
    public int compareTo(Message<?> message) {
        return Long.compare(this.order, message.order);
    }
}
