package guarana.toolkit.task.modifiers;

import guarana.framework.message.Exchange;
import guarana.framework.task.TaskExecutionException;

/**
 * This modifier expects that the message content will be enriched with a dependent context
 */
public abstract class ContextBasedContentEnricher extends Modifier {

    public ContextBasedContentEnricher(String name) {
        this(name, 2, 1);
    }

    public ContextBasedContentEnricher(String name, int numberOfInputs, int numberOfOutputs) {
        super(name, numberOfInputs, numberOfOutputs);
    }

    @Override
    public abstract void doWork(Exchange exchange) throws TaskExecutionException;

    //TODO: Why there is no event update here?
}
