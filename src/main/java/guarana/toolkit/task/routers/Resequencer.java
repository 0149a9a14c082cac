/*
 * Buffers messages by correlation ID until every position of their sequence has arrived, then
 * emits the whole group in sequence-number order on the single output. Each execute reads one
 * message from input[0], checks its correlation ID and sequence fields, and stores it in the group
 * array; update only marks the task ready.
 */
package guarana.toolkit.task.routers;

import guarana.framework.message.Message;
import guarana.framework.task.TaskExecutionException;
import guarana.util.observer.smart.SmartObservable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * This router is used to sort messages in a given order
 */
public class Resequencer extends Router {

    /**
     * Maps each correlation ID to its group array, sized by the SEQUENCE_SIZE of the first message
     * seen for that ID.
     */
    private Map<String, Message<?>[]> repository;

    public Resequencer(String name) {
        this(name, 1, 1);
    }

    public Resequencer(String name, int numberOfInputs, int numberOfOutputs) {
        super(name, numberOfInputs, numberOfOutputs);

        this.repository = new ConcurrentHashMap<>();
    }

    @Override
    synchronized public void execute() throws TaskExecutionException {
        Message<?> inputMsg = null;
        try {
            inputMsg = this.input[0].getMessage();
            String correlationID = inputMsg.getHeader().CORRELATION_ID;

            if (correlationID == null) {
                String msg = new StringBuilder()
                        .append("Resequencer ").append(this.getName())
                        .append(" has received an inbound message that does not have ")
                        .append("a correlation ID, so cannot be resequenced").toString();
                // Thrown inside the try, so the catch below wraps it again with the task name.
                throw new TaskExecutionException(msg);
            }

            int sequenceSize = inputMsg.getHeader().SEQUENCE_SIZE;
            int sequenceNumber = inputMsg.getHeader().SEQUENCE_NUMBER;

            // Accepts 0 <= SEQUENCE_NUMBER < SEQUENCE_SIZE; for example, size 3 allows numbers 0,
            // 1 and 2.
            if (sequenceSize <= 0 || sequenceNumber < 0 || sequenceNumber >= sequenceSize) {
                String msg = new StringBuilder()
                        .append("Resequencer ").append(this.getName())
                        .append(" has received an inbound message with sequence number ").append(sequenceNumber)
                        .append(" and sequence size ").append(sequenceSize)
                        .append(", so cannot be resequenced").toString();
                throw new TaskExecutionException(msg);
            }

            Message<?>[] messages = this.repository.get(correlationID);

            if (messages != null) {
                // The existing group's length governs. A later message with size 5 and number 3 is
                // rejected if the group was created with size 3.
                if (sequenceNumber >= messages.length) {
                    String msg = new StringBuilder()
                            .append("Resequencer ").append(this.getName())
                            .append(" has received an inbound message with sequence number ").append(sequenceNumber)
                            .append(" outside its group of size ").append(messages.length).toString();
                    throw new TaskExecutionException(msg);
                }
            } else {
                messages = new Message<?>[sequenceSize];
                this.repository.put(correlationID, messages);
            }

            // A repeated sequence number overwrites the earlier message without error.
            messages[sequenceNumber] = inputMsg;

            if (this.isGroupCompleted(messages)) {
                // Removed before emitting, so a later message with the same ID starts a new group.
                // Example: a size-3 group arriving as 2, 0, 1 is emitted as 0, 1, 2 when 1
                // arrives.
                this.repository.remove(correlationID);
                for (int i = 0; i < messages.length; i++) {
                    this.output[0].setMessage(messages[i]);
                }
            }
        } catch (Exception ex) {
            String msg = new StringBuilder()
                    .append("Exception in Resequencer: ").append(this.getName())
                    .append("\n -> Caused by: ").toString();
            throw new TaskExecutionException(msg, ex);
        }
    }

    private synchronized boolean isGroupCompleted(Message<?>[] group) {
        boolean res = true;

        // Scans every element without stopping early; any null hole means the group is incomplete.
        for (Message<?> m : group) { //Scan for holes
            if (m == null) {
                res = false;
            }
        }

        return res;
    }

    /**
     * Notify the environment that the task is ready for execution (there is message to consume)
     *
     * @param slot
     * @param arg
     */
    @Override
    public void update(SmartObservable slot, Object arg) {
        this.notifyObserversTaskIsReady();
    }
}
