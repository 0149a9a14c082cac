package guarana.framework.message;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A message that flows from task to task: a header and a body. Messages are ordered by the
 * moment they were last queued in a Slot, so a slot hands them out first in, first out.
 */
public class Message<T> implements Serializable, Comparable<Message<?>> {

    private static final long serialVersionUID = 1L;

    /** Source of the queue order, shared by all messages. */
    private static final AtomicLong QUEUED = new AtomicLong();

    private long order;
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

    /**
     * Takes the next place in the queue order. A Slot calls it just before it queues the message.
     */
    public void markQueued() {
        this.order = QUEUED.getAndIncrement();
    }

    @Override
    public int compareTo(Message<?> message) {
        return Long.compare(this.order, message.order);
    }
}
