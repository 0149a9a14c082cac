package guarana.toolkit.task.communicators;

import guarana.framework.message.Message;
import guarana.framework.task.TaskExecutionException;
import guarana.toolkit.adapter.AdapterException;
import guarana.toolkit.adapter.IExitAdapter;
import guarana.toolkit.adapter.proxy.IStubOut;
import guarana.util.observer.smart.SmartObservable;

import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * <p>Output Communicator class (that extends Communicator). The Out-Communicators are used 
 * for delivering data inside outside messages and tracking them as output data for
 * a BPGL model.</p> 
 */
public class OutCommunicator extends Communicator implements IStubOut {
  /**
   * Set only by the adapter constructor. When built through the RMI constructor it stays null, and
   * messages leave through fetch() instead.
   */
  private IExitAdapter adapter;
  
  private static final Logger LOGGER = Logger.getLogger(OutCommunicator.class.getName());

  /**
   * Pull mode: one input and no output. Binds this object under the task name on the given port,
   * replacing any earlier binding; a failure is only logged.
   */
  public OutCommunicator(String name, String host, int port) {
    super(name, 1, 0);
    Registry registry = null;
    IStubOut stub = null;
      
    try {
      // Publishes a remote object for Client invocations
      stub = (IStubOut)UnicastRemoteObject.exportObject(this, port);
        
      // Gets a reference to the RMI registry
      registry = LocateRegistry.getRegistry(host, port);
      registry.rebind(this.getName(), stub);
        
      // Bound successfully
      LOGGER.log(Level.INFO, 
            "Out-Communicator \"" + this.getName() + "\" was bound successfully to RMI Registry!");
      } catch (Exception ex) {
        LOGGER.log(Level.SEVERE, "Exception in Out-Communicator: " + this.getName(), ex);
      }
  }
  
  /**
   * Adapter mode: execute() writes each input message through the adapter. No trigger interval is
   * set, so runs are driven by update().
   */
  public OutCommunicator(String name, IExitAdapter adapter) {
    super(name, 1, 0);
    this.adapter = adapter;
  }

  /**
   * Adapter failures and any other exception are both wrapped in TaskExecutionException, with the
   * task name in the message.
   */
  @Override
  public void execute() throws TaskExecutionException {
    Message<?> inputMsg = null;
    
    try {
      // Reads a Message from the input port
      inputMsg = this.input[0].getMessage();

      // Writes the Message through the registered Adapter
      this.adapter.write(inputMsg);
    } catch (AdapterException ex) {
      String msg = "Exception in Out-Communicator: " + this.getName() + "\n -> Caused by: ";
      throw new TaskExecutionException(msg, ex);
    } catch (Exception ex) {
      String msg = "Exception in Out-Communicator: " + this.getName() + "\n -> Caused by: ";
      throw new TaskExecutionException(msg, ex);
    }
  }
  
  /* ===========================================================================================
   * Remote Interface
   * =========================================================================================== */
  /**
   * <p>Thread-safe method for invoking remote fetch (pull).</p>
   * 
   * @return message the Message to be delivered for the Out-Communicator
   * @throws RemoteException if there is any remote error
   */
  @Override
  public synchronized Message<?> fetch() throws RemoteException {
    // Synchronized so concurrent remote clients read input[0] one at a time. Whatever getMessage()
    // returns is passed back unchanged; errors are logged and rethrown as RemoteException.
    Message<?> inputMsg = null;
    
    try {
      // Gets a Message from the input port
      inputMsg = this.input[0].getMessage();

      // Returns the Message
      return inputMsg;
    } catch (Exception ex) {
      String msg = "Exception in Out-Communicator: " + this.getName() + "\n -> Caused by: ";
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
