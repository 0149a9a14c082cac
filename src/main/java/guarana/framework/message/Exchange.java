package guarana.framework.message;

import java.util.LinkedList;
import java.util.Queue;

/**
 * The messages of one task run: one input queue per input gateway and one output queue per
 * output gateway. The queues accept null, which stands for an empty slot.
 */
public class Exchange {

    public Queue<Message<?>>[] input;
    public Queue<Message<?>>[] output;

    @SuppressWarnings("unchecked")
    public Exchange(int numberOfInputs, int numberOfOutputs) {
        this.input = new Queue[numberOfInputs];
        for (int i = 0; i < numberOfInputs; i++) {
            this.input[i] = new LinkedList<Message<?>>();
        }
        this.output = new Queue[numberOfOutputs];
        for (int i = 0; i < numberOfOutputs; i++) {
            this.output[i] = new LinkedList<Message<?>>();
        }
    }

    /**
     * Checks if any output queue holds a message.
     */
    public boolean hasAnyOutboundMessages() {
        for (Queue<Message<?>> queue : this.output) {
            if (!queue.isEmpty()) {
                return true;
            }
        }
        return false;
    }
}
