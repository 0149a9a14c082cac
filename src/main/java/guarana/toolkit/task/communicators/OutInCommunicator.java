package guarana.toolkit.task.communicators;

import guarana.framework.message.Message;
import guarana.framework.task.TaskExecutionException;
import guarana.toolkit.adapter.AdapterException;
import guarana.toolkit.adapter.IAsyncOutIn;
import guarana.toolkit.adapter.IAsyncSolicitorAdapter;
import guarana.util.observer.smart.SmartObservable;
import guarana.util.remote.RemoteObjectReference;

import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * <p>Output-Input Communicator class (that extends Communicator). The OutIn-Communicators are 
 * used for delivering data inside outside messages and tracking the callback as reponse message of 
 * asynchronous invocation.</p> 
 */
public class OutInCommunicator extends Communicator implements IAsyncOutIn {
  /**
   * Sends requests out; responses do not come back through this adapter but through callback().
   */
  private IAsyncSolicitorAdapter adapter;
  private int port;
  private String host;
  
  private static final Logger LOGGER = Logger.getLogger(OutInCommunicator.class.getName());

  /**
   * Binds this object under the task name so the far side can call back. Host and port are kept to
   * build that callback reference. A bind failure is only logged, and callbacks then cannot reach
   * this object.
   */
  public OutInCommunicator(String name, String host, int port, IAsyncSolicitorAdapter adapter) {
    super(name, 1, 1);
    this.host = host;
    this.port = port;
    this.adapter = adapter;
    
    Registry registry = null;
    IAsyncOutIn stub = null;
      
    try {
      // Publishes a remote object for Client invocations
      stub = (IAsyncOutIn)UnicastRemoteObject.exportObject(this, port);
        
      // Gets a reference to the RMI registry
      registry = LocateRegistry.getRegistry(host, port);
      registry.rebind(this.getName(), stub);
        
      // Bound successfully
      LOGGER.log(Level.INFO, 
            "OutIn-Communicator \"" + this.getName() + "\" was bound successfully to RMI Registry!");
      } catch (Exception ex) {
        LOGGER.log(Level.SEVERE, "Exception in OutIn-Communicator: " + this.getName(), ex);
      }
  }

  @Override
  public void execute() throws TaskExecutionException {
    Message<?> inputMsg = null;
    
    try {
      // Reads a Message from the input port
      inputMsg = this.input[0].getMessage();

      // Solicits through the registered Adapter, passing this Communicator as callback reference
      this.adapter.solicit(inputMsg, new RemoteObjectReference(this.getName(), this.host, this.port));
    } catch (AdapterException ex) {
      String msg = "Exception in OutIn-Communicator: " + this.getName() + "\n -> Caused by: ";
      throw new TaskExecutionException(msg, ex);
    } catch (Exception ex) {
      String msg = "Exception in OutIn-Communicator: " + this.getName() + "\n -> Caused by: ";
      throw new TaskExecutionException(msg, ex);
    }
  }
  
  /* ===========================================================================================
   * Remote Interface
   * =========================================================================================== */
  /**
   * <p>Thread-safe method for invoking remote callback.</p>
   * 
   * @param response the Response Message to be received by the OutIn-Communicator
   * @throws RemoteException if there is any remote error
   */
  @Override
  public synchronized void callback(Message<?> response) throws RemoteException {
    // Synchronized so concurrent callbacks write output[0] one at a time. The response is
    // forwarded without being matched to any earlier request; errors are logged and rethrown as
    // RemoteException.
    try {
      // Delivers the Message to the output port
      this.output[0].setMessage(response);
    } catch (Exception ex) {
      String msg = "Exception in OutIn-Communicator: " + this.getName() + "\n -> Caused by: ";
      LOGGER.log(Level.SEVERE, msg, ex);
      throw new RemoteException(msg, ex);
    }
  }
  
  /* ===========================================================================================
   * Observable / Observer
   * =========================================================================================== */
  
  /**
   * <p>The implementation of update() for Observable/Observer design pattern. This method
   * is called by the observed Task when it is finished.</p>
   *  
   * @param slot the observed Task (slot) where the execution was concluded
   * @param arg optional arguments
   */
  @Override
  public void update(SmartObservable slot, Object arg) {
    // Called when an upstream task finishes; marks this task ready by notifying its own observers.
    this.notifyObserversTaskIsReady();
  }
}
