package guarana.toolkit.task.mappers;

import guarana.framework.message.Exchange;
import guarana.framework.task.TaskExecutionException;
import guarana.util.observer.smart.SmartObservable;

/**
 * This mapper expects that the input XML will be converted to an stream representation
 */
public abstract class XML2Stream extends Mapper {

    public XML2Stream(String name) {
        this(name, 1, 1);
    }

    public XML2Stream(String name, int numberOfInputs, int numberOfOutputs) {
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
