/*
 * Remote request side: pushRequest sends a message and returns an IStubFuture through which the
 * result is read.
 */
package guarana.toolkit.adapter.proxy;

import guarana.framework.message.Message;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface IStubInOut
        extends Remote {

  public IStubFuture pushRequest(Message<?> message)
          throws RemoteException;

}
