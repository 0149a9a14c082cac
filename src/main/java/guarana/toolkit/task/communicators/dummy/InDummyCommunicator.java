/*
 * Lets code outside the task scheduling inject messages. execute does nothing, and pushRead writes
 * the given message straight into the single output slot, logging and rethrowing any failure.
 */
package guarana.toolkit.task.communicators.dummy;

import guarana.framework.message.Message;
import guarana.framework.task.TaskExecutionException;
import guarana.toolkit.task.communicators.Communicator;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A dummy communicator that {@link #pushRead(Message)} can be called of outside the environment
 */
public class InDummyCommunicator extends Communicator {

    private static final Logger LOGGER = Logger.getLogger(InDummyCommunicator.class.getName());

    public InDummyCommunicator(String name) {
        // Zero inputs and one output, matching pushRead's use of output[0] only.
        super(name, 0, 1);

        LOGGER.log(Level.INFO, new StringBuilder()
                .append("In-Communicator \"").append(this.getName())
                .append("\" created successfully!").toString());
    }

    /**
     * Intercept the task but nothing to be done here
     *
     * @throws TaskExecutionException
     */
    @Override
    public void execute() throws TaskExecutionException {

    }

    /**
     * Synchronized so that concurrent callers hand their messages to output[0] one at a time.
     */
    public synchronized void pushRead(Message<?> message) throws TaskExecutionException {
        try {
            this.output[0].setMessage(message);
        } catch (Exception ex) {
            String msg = new StringBuilder()
                    .append("Exception in In-DummyCommunicator: ").append(this.getName())
                    .append("\n -> Caused by: ").toString();

            // Logged at SEVERE before wrapping, so the cause is recorded even if the caller
            // discards the exception.
            LOGGER.log(Level.SEVERE, msg, ex);
            throw new TaskExecutionException(msg, ex);
        }
    }
}
