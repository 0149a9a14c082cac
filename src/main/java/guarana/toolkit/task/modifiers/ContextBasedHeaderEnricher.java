package guarana.toolkit.task.modifiers;

import guarana.framework.message.Exchange;
import guarana.framework.task.TaskExecutionException;

/**
 * This modifier expects that the header shall be enriched with a dependent context
 */
public abstract class ContextBasedHeaderEnricher extends Modifier {

    public ContextBasedHeaderEnricher(String name) {
        this(name, 2, 1);
    }

    public ContextBasedHeaderEnricher(String name, int numberOfInputs, int numberOfOutputs) {
        super(name, numberOfInputs, numberOfOutputs);
    }

    @Override
    public abstract void doWork(Exchange exchange) throws TaskExecutionException;
}
