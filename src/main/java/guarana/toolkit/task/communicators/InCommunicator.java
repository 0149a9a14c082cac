package guarana.toolkit.task.communicators;

import guarana.framework.message.Message;
import guarana.framework.task.TaskExecutionException;
import guarana.toolkit.adapter.AdapterException;
import guarana.toolkit.adapter.IEntryAdapter;
import guarana.toolkit.adapter.proxy.IStubIn;

import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * <p>Input Communicator class (that extends Communicator). The In-Communicators are used 
 * for receiving outside messages as input data for a BPGL model.</p> 
 */
public class InCommunicator extends Communicator implements IStubIn {
  /**
   * Set only by the adapter constructor. When built through the RMI constructor it stays null, and
   * messages arrive through pushRead() instead.
   */
  private IEntryAdapter adapter;
  
  private static final Logger LOGGER = Logger.getLogger(InCommunicator.class.getName());
 
  /**
   * Push mode: exports this object on the given port and binds it under the task name, replacing
   * any earlier binding of that name. A failure is only logged, so the task is still built but
   * cannot be reached remotely.
   */
  public InCommunicator(String name, String host, int port) {
    super(name, 0, 1);
    Registry registry = null;
    IStubIn stub = null;
    
    try {
      // Publishes a remote object for Client invocations
      stub = (IStubIn)UnicastRemoteObject.exportObject(this, port);
      
      // Gets a reference to the RMI registry
      registry = LocateRegistry.getRegistry(host, port);
      registry.rebind(this.getName(), stub);
      
      // Bind successfully
      LOGGER.log(Level.INFO, 
          "In-Communicator \"" + this.getName() + "\" was bound successfully to RMI Registry!");
    } catch (Exception ex) {
      LOGGER.log(Level.SEVERE, "Exception in In-Communicator: " + this.getName(), ex);
    }
  }
  
  /**
   * Poll mode: execute() reads from the adapter, and the trigger interval of 5000L sets how often
   * the task is fired.
   */
  public InCommunicator(String name, IEntryAdapter adapter) {
    super(name, 0, 1);
    this.adapter = adapter;
    this.setTriggerInterval(5000L);  
  }

  /**
   * Adapter failures and any other exception are both wrapped in TaskExecutionException, with the
   * task name in the message.
   */
  @Override
  public void execute() throws TaskExecutionException {
    Message<?> inputMsg = null;
    
    try {
      // Reads a Message from the registered Adapter
      inputMsg = this.adapter.read();
      
      // Delivers the Message to the output port; a null read means there was nothing to read
      if (inputMsg != null) this.output[0].setMessage(inputMsg);
    } catch (AdapterException ex) {
      String msg = "Exception in In-Communicator: " + this.getName() + "\n -> Caused by: ";
      throw new TaskExecutionException(msg, ex);
    } catch (Exception ex) {
      String msg = "Exception in In-Communicator: " + this.getName() + "\n -> Caused by: ";
      throw new TaskExecutionException(msg, ex);
    }
  }
  
  /* ===========================================================================================
   * Remote Interface
   * =========================================================================================== */
  /**
   * <p>Thread-safe method for invoking remote pushRead.</p>
   * 
   * @param message the Message to be read by the In-Communicator
   * @throws RemoteException if there is any remote error
   */
  @Override
  public synchronized void pushRead(Message<?> message) throws RemoteException {
    // Synchronized so concurrent remote callers write output[0] one at a time. Errors are logged
    // here and rethrown as RemoteException so the remote caller also sees them.
    try {
      // Delivers the Message to the output port
      this.output[0].setMessage(message);
    } catch (Exception ex) {
      String msg = "Exception in In-Communicator: " + this.getName() + "\n -> Caused by: ";
      LOGGER.log(Level.SEVERE, msg, ex);
      throw new RemoteException(msg, ex);
    }
  }
}
