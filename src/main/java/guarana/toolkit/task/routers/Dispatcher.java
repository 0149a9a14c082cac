package guarana.toolkit.task.routers;

import guarana.framework.message.Exchange;
import guarana.framework.task.TaskExecutionException;
import guarana.util.observer.smart.SmartObservable;

/**
 * This router is used to dispatch messages based on a given business logic
 */
public abstract class Dispatcher extends Router {

    public Dispatcher(String name, int numberOfOutputs) {
        this(name, 1, numberOfOutputs);
    }

    public Dispatcher(String name, int numberOfInputs, int numberOfOutputs) {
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
