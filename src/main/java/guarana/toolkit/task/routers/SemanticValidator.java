/*
 * Abstract router whose subclasses supply doWork; an update from any observed slot only tells
 * observers the task is ready. The name-only constructor sets one input and one output.
 */
package guarana.toolkit.task.routers;

import guarana.framework.message.Exchange;
import guarana.framework.task.TaskExecutionException;
import guarana.util.observer.smart.SmartObservable;

public abstract class SemanticValidator extends Router{
    
    public SemanticValidator(String name){
        this(name,1,1);
    }
    
    public SemanticValidator(String name,int numberOfInputs,int numberOfOutputs){
        super(name,numberOfInputs,numberOfOutputs);
    }
    
    public abstract void doWork(Exchange exchange) throws TaskExecutionException;
    
    public void update(SmartObservable slot, Object arg) {
        this.notifyObserversTaskIsReady();
    }
}
