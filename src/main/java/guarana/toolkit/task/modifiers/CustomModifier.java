package guarana.toolkit.task.modifiers;

import guarana.framework.message.Exchange;
import guarana.framework.task.TaskExecutionException;
import guarana.util.observer.smart.SmartObservable;

/**
 * A modifier that should be implemented according to the integration requirement
 */
public abstract class CustomModifier extends Modifier {

    public CustomModifier(String name) {
        this(name, 1, 1);
    }

    public CustomModifier(String name, int numberOfInputs, int numberOfOutputs) {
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
