package guarana.toolkit.task.communicators.dummy;

import guarana.framework.message.Exchange;
import guarana.framework.task.TaskExecutionException;
import guarana.toolkit.task.communicators.Communicator;
import guarana.util.observer.smart.SmartObservable;

/**
 * This communicator expects to receive a message and then does something with that
 */
public abstract class OutInDummyCommunicator extends Communicator {

    public OutInDummyCommunicator(String name) {
        super(name, 1, 1);
    }

    @Override
    public abstract void doWork(Exchange exchange) throws TaskExecutionException;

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
