/*
 * Remote view of a pending result, implemented by Future: callers check isDone or register an
 * observer, read getResult, and call destroy when finished to unbind and unexport it.
 */
package guarana.toolkit.adapter.proxy;

import guarana.framework.message.Message;
import guarana.util.observer.remote.IRemoteObsever;

import java.rmi.AccessException;
import java.rmi.NoSuchObjectException;
import java.rmi.NotBoundException;
import java.rmi.Remote;
import java.rmi.RemoteException;

public interface IStubFuture
        extends Remote {

  public String getId()
          throws RemoteException;

  public Message<?> getResult()
          throws RemoteException;

  /**
   * In Future this marks the result done, and a later call overwrites the stored result.
   */
  public void setResult(Message<?> result)
          throws RemoteException;

  public boolean isDone()
          throws RemoteException;

  public void addRemoteObserver(IRemoteObsever observer)
          throws RemoteException;

  public void destroy()
          throws RemoteException,
          NotBoundException,
          AccessException,
          NoSuchObjectException;

}
