/*
 * Remote source of messages; RMIEntryAdapter pulls each one by calling fetch.
 */
package guarana.toolkit.adapter.proxy;

import guarana.framework.message.Message;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface IStubOut extends Remote {

  public Message<?> fetch() throws RemoteException;

}
