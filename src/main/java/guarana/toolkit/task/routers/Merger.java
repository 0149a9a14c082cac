package guarana.toolkit.task.routers;

import guarana.framework.message.Message;
import guarana.framework.task.Slot;
import guarana.framework.task.TaskExecutionException;
import guarana.util.observer.smart.SmartObservable;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * This router is used to aggregate messages into one channel
 */
public class Merger extends Router {

    private Queue<Slot> slotsWithMessage;

    public Merger(String name, int numberOfInputs) {
        this(name, numberOfInputs, 1);
    }

    public Merger(String name, int numberOfInputs, int numberOfOutputs) {
        super(name, numberOfInputs, numberOfOutputs);

        this.slotsWithMessage = new ConcurrentLinkedQueue<>();
    }

    @Override
    public void execute() throws TaskExecutionException {
        Message<?> inputMsg = null;
        try {
            Slot slot = this.slotsWithMessage.poll();
            inputMsg = slot.getNextMessage();

            this.output[0].setMessage(inputMsg);
        } catch (Exception ex) {
            String msg = new StringBuilder()
                    .append("Exception in Merger: ").append(this.getName())
                    .append("\n -> Caused by: ").toString();
            throw new TaskExecutionException(msg, ex);
        }
    }

    /**
     * When receiving a message notification from a slot, remember the slot and notify the environment that the
     * task is ready for execution. A message is, by default, stored in its related slot until the task execution
     *
     * @param slot
     * @param arg
     */
    @Override
    public void update(SmartObservable slot, Object arg) {
        synchronized (this) {
            this.slotsWithMessage.offer((Slot) slot);
            this.notifyObserversTaskIsReady();
        }
    }
}
