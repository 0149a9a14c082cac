package guarana.toolkit.task.mappers;

import guarana.framework.task.Task;

/**
 * A module object that depends on the toolkit implementation to run
 */
public abstract class Mapper extends Task {

    public Mapper(String name, int numberOfInputs, int numberOfOutputs) {
        super(name, numberOfInputs, numberOfOutputs);
    }
}
