package guarana.toolkit.task.modifiers;

import guarana.framework.task.Task;

/**
 * A module object that depends on the toolkit implementation to run
 */
public abstract class Modifier extends Task {

    public Modifier(String name, int numberOfInputs, int numberOfOutputs) {
        super(name, numberOfInputs, numberOfOutputs);
    }
}
