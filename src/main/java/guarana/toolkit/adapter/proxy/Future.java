/*
 * Serves as an RMI-visible holder for one asynchronous result: setResult stores the message, marks
 * the future done and tells remote observers the future's id, while clients poll isDone and read
 * getResult. destroy removes it from the registry at the stored host and port and unexports it.
 */
package guarana.toolkit.adapter.proxy;

import guarana.framework.message.Message;
import guarana.util.observer.remote.RemoteObservable;

import java.io.Serializable;
import java.rmi.AccessException;
import java.rmi.NoSuchObjectException;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.UUID;

public class Future
        extends RemoteObservable
        implements IStubFuture, Serializable {

  private static final long serialVersionUID = 1L;

  /**
   * A random UUID for each instance; it is what observers receive and the name destroy unbinds.
   */
  private String id = UUID.randomUUID().toString();
  private volatile Message<?> result;
  private volatile boolean isDone;
  private String host;
  private int port;

  public Future(final String host, final int port) {
    this.host = host;
    this.port = port;
  }

  public boolean isDone() throws RemoteException {
    return this.isDone;
  }

  public void setResult(final Message<?> result) throws RemoteException {
    // The result is written before the volatile isDone flag, so a reader that sees isDone as true
    // also sees the result.
    this.result = result;
    this.isDone = true;
    if (this.countRemoteObservers() > 0) {
      this.notifyRemoteObservers(this.id);
    }
  }

  public Message<?> getResult() throws RemoteException {
    return this.result;
  }

  public String getId() throws RemoteException {
    return this.id;
  }

  public void destroy()
          throws RemoteException,
          NotBoundException,
          AccessException,
          NoSuchObjectException {

    final Registry registry = LocateRegistry.getRegistry(this.host, this.port);

    if (registry != null) {
      // Throws NotBoundException if nothing is bound under this future's id.
      registry.unbind(this.getId());
      // Passing true forces the unexport even while calls are in progress.
      UnicastRemoteObject.unexportObject(this, true);
    }

  }

}
