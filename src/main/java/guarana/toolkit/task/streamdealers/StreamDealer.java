package guarana.toolkit.task.streamdealers;

import guarana.framework.task.Task;

/**
 * Provides a skeleton for implementation of stream-based classes, i.e,
 * StreamDealers
 *
 */
public abstract class StreamDealer extends Task {

    public StreamDealer(String name, int numberOfInputs, int numberOfOutputs) {
        super(name, numberOfInputs, numberOfOutputs);
    }
    
}
