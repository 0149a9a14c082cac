package guarana.toolkit.task.modifiers;

import guarana.framework.message.Exchange;
import guarana.framework.task.TaskExecutionException;

/**
 * This modifier expects that the message content should be reduced -- demoted --, dependent on some context
 */
public abstract class ContextBasedSlimmer extends Modifier {

    public ContextBasedSlimmer(String name) {
        this(name, 2, 1);
    }

    public ContextBasedSlimmer(String name, int numberOfInputs, int numberOfOutputs) {
        super(name, numberOfInputs, numberOfOutputs);
    }

    @Override
    public abstract void doWork(Exchange exchange) throws TaskExecutionException;
}
