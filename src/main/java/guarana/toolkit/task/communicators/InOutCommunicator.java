package guarana.toolkit.task.communicators;

import guarana.framework.message.Message;
import guarana.framework.task.TaskExecutionException;
import guarana.toolkit.adapter.proxy.Future;
import guarana.toolkit.adapter.proxy.IStubFuture;
import guarana.toolkit.adapter.proxy.IStubInOut;
import guarana.util.observer.smart.SmartObservable;

import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * <p>Input-Output Communicator class (that extends Communicator). The InOut-Communicators are 
 * used for receiving outside messages as input data for a BPGL model and delivering an output
 * message to the orginator a its recepit, as a kind of "response".</p> 
 */
public class InOutCommunicator extends Communicator implements IStubInOut {
  /**
   * Pending requests keyed by Future id. An entry lives from pushRequest() until its response is
   * handled in execute(). pushRequest() is synchronized but execute() is not, so the map is
   * touched without a common lock.
   */
  private Map<String, IStubFuture> futures;
  private int port;
  private String host;
  
  private static final Logger LOGGER = Logger.getLogger(InOutCommunicator.class.getName());
 
  /**
   * One input carries responses and one output carries requests. Host and port are kept because
   * every Future is later exported and bound on them. A bind failure is only logged.
   */
  public InOutCommunicator(String name, String host, int port) {
    super(name, 1, 1);
    this.host = host;
    this.port = port;
    this.futures = new ConcurrentHashMap<String, IStubFuture>();
    
    Registry registry = null;
    IStubInOut stub = null;
    
    try {
      // Publishes a remote object for Client invocations
      stub = (IStubInOut)UnicastRemoteObject.exportObject(this, port);
      
      // Gets a reference to the RMI registry
      registry = LocateRegistry.getRegistry(host, port);
      registry.rebind(this.getName(), stub);
      
      // Bind successfully
      LOGGER.log(Level.INFO, 
          "InOut-Communicator \"" + this.getName() + "\" was bound successfully to RMI Registry!");
    } catch (Exception ex) {
      LOGGER.log(Level.SEVERE, "Exception in InOut-Communicator: " + this.getName(), ex);
    }
  }

  @Override
  public void execute() throws TaskExecutionException {
    Message<?> inputMsg = null;
    
    try {
      // Reads a Message from the input port
      inputMsg = this.input[0].getMessage();
      // The return address is the Future id set by pushRequest(). A response with no id, or with
      // an id not in the map, is dropped with a warning and does not fail the task.
      String returnAddress = inputMsg.getHeader().RETURN_ADDRESS;
      IStubFuture future = returnAddress == null ? null : this.futures.get(returnAddress);
      if (returnAddress == null || future == null) {
        LOGGER.log(Level.WARNING, "Responder Port cannot deliver response message " + inputMsg.getHeader().MESSAGE_ID + " due to the message has no (or wrong) RETURN_ADDRESS defined!");
        return;
      }
      // Removed before setResult() so each Future gets at most one result; a later response with
      // the same id finds nothing and is dropped.
      this.futures.remove(returnAddress);
      
      // Delivers the Message as the result of the waiting Future
      future.setResult(inputMsg);
    } catch (Exception ex) {
      String msg = "Exception in InOut-Communicator: " + this.getName() + "\n -> Caused by: ";
      throw new TaskExecutionException(msg, ex);
    }
  }

  /* ===========================================================================================
   * Remote Interface
   * =========================================================================================== */
  /**
   * <p>Thread-safe method for invoking remote pushRequest.</p>
   * 
   * @param message the Message to be initiated by the InOut-Communicator
   * @return futureHandle the RMI Stub for the correspondent future
   * @throws RemoteException if there is any remote error
   */
  @Override
  public synchronized IStubFuture pushRequest(Message<?> message) throws RemoteException {
    // Each request gets its own Future, exported on the same port and bound in the registry under
    // its id so the client can look it up.
    Future future = new Future(this.host, this.port);
    Registry registry = null;
    IStubFuture stub = null;
    
    try {
      // Publishes a remote Future for Client invocations
      stub = (IStubFuture)UnicastRemoteObject.exportObject(future, this.port);
      
      // Gets a reference to the RMI registry
      registry = LocateRegistry.getRegistry(this.host, this.port);
      registry.rebind(future.getId(), stub);
      // Registered before the message reaches the output port, so a fast response always finds its
      // Future.
      this.futures.put(future.getId(), stub);
      // Overwrites any RETURN_ADDRESS the caller had set on the message.
      message.getHeader().RETURN_ADDRESS = future.getId();
      
      // Delivers the Message to the output port
      this.output[0].setMessage(message);
      
      return stub;
    } catch (Exception ex) {
      // Takes the id back out of the map, so no later response can be matched to this failed
      // request.
      this.futures.remove(future.getId());
      String msg = "Exception in InOut-Communicator: " + this.getName() + "\n -> Caused by: ";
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
    // Called when an upstream task finishes; only forwards readiness to this task's own observers.
    this.notifyObserversTaskIsReady();
  }
}
