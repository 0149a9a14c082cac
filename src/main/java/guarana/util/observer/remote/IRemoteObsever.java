/*
 * RMI callback through which a RemoteObservable pushes a publisher object and a message to each
 * registered observer.
 */
package guarana.util.observer.remote;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface IRemoteObsever extends Remote {

	public void updateRemote(Object pubName, Object msg) throws RemoteException;

}
