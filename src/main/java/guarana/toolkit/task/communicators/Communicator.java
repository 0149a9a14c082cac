package guarana.toolkit.task.communicators;

import guarana.framework.task.Task;

/**
 * <p>Communicator abstract class (that extends Task). The Communicators are used 
 * for creating the interaction between a BPGL model and the environment. A Communicator by itself
 * do not performs nothing, because it is merely a placeholder for communication Adapters that 
 * really implements it.</p> 
 */
public abstract class Communicator extends Task {
  
  /**
   * Passes the port counts to Task unchanged; each subclass fixes them, e.g. 0 inputs and 1 output
   * for receiving.
   */
  public Communicator(String name, int numberOfInputs, int numberOfOutputs) {
    super(name, numberOfInputs, numberOfOutputs);
  }
}
