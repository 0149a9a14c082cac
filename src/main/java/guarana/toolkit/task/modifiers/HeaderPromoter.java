package guarana.toolkit.task.modifiers;

import guarana.framework.message.Exchange;
import guarana.framework.task.TaskExecutionException;
import guarana.util.observer.smart.SmartObservable;

/**
 * This modifier expects that the header shall be promoted
 */
public abstract class HeaderPromoter extends Modifier {

    public HeaderPromoter(String name) {
        this(name, 1, 1);
    }

    public HeaderPromoter(String name, int numberOfInputs, int numberOfOutputs) {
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
