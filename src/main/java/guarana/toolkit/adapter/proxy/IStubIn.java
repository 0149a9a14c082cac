/*
 * Remote entry point that accepts pushed messages; RMIExitAdapter writes through it.
 */
package guarana.toolkit.adapter.proxy;

import guarana.framework.message.Message;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface IStubIn extends Remote {

    void pushRead(Message<?> message) throws RemoteException;

}
