package guarana.toolkit.task.routers;

import guarana.framework.message.Exchange;
import guarana.framework.task.TaskExecutionException;
import guarana.util.observer.smart.SmartObservable;

/**
 * A router that should be implemented according to the integration requirement
 */
public abstract class CustomRouter extends Router {

    public CustomRouter(String name, int numberOfOutputs) {
        this(name, 1, numberOfOutputs);
    }

    public CustomRouter(String name, int numberOfInputs, int numberOfOutputs) {
        super(name, numberOfInputs, numberOfOutputs);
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
