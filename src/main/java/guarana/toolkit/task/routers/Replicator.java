package guarana.toolkit.task.routers;

import guarana.framework.message.Exchange;
import guarana.framework.task.TaskExecutionException;
import guarana.util.observer.smart.SmartObservable;

/**
 * This router is used to replicate incoming messages
 */
public class Replicator extends Router {

    public Replicator(String name, int numberOfOutputs) {
        this(name, 1, numberOfOutputs);
    }

    public Replicator(String name, int numberOfInputs, int numberOfOutputs) {
        super(name, numberOfInputs, numberOfOutputs);
    }

    @Override
    public void doWork(Exchange exchange) throws TaskExecutionException {
        for (int i = 0; i < this.output.length; i++) {
            exchange.output[i].add(exchange.input[0].peek().copy());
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
