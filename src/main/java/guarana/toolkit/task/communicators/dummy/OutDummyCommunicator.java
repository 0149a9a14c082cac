/*
 * Acts as a sink: each slot notification marks the task ready, and each execute takes one message
 * from the single input slot and discards it.
 */
package guarana.toolkit.task.communicators.dummy;

import guarana.framework.task.TaskExecutionException;
import guarana.toolkit.task.communicators.Communicator;
import guarana.util.observer.smart.SmartObservable;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This communicator consumes all incoming messages
 */
public class OutDummyCommunicator extends Communicator {

    private static final Logger LOGGER = Logger.getLogger(OutDummyCommunicator.class.getName());

    public OutDummyCommunicator(String name) {
        // One input and no outputs, since consumed messages are never forwarded.
        super(name, 1, 0);

        LOGGER.log(Level.INFO, new StringBuilder()
                .append("Out-DummyCommunicator \"").append(this.getName())
                .append("\" created!").toString());
    }

    @Override
    public void execute() throws TaskExecutionException {
        try {
            // The returned message is ignored; taking it from input[0] is what removes it from the
            // flow.
            this.input[0].getMessage();
        } catch (Exception ex) {
            String msg = new StringBuilder()
                    .append("Exception in Out-DummyCommunicator: ").append(this.getName())
                    .append("\n -> Caused by: ").toString();
            // Unlike the in-communicator, the failure is wrapped here without being logged.
            throw new TaskExecutionException(msg, ex);
        }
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
