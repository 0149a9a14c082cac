package guarana.toolkit.task.routers;

import guarana.framework.task.Task;

/**
 * A module object that depends on the toolkit implementation to run
 */
public abstract class Router extends Task {

    public Router(String name, int numberOfInputs, int numberOfOutputs) {
        super(name, numberOfInputs, numberOfOutputs);
    }
}
