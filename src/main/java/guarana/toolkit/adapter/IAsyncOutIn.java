package guarana.toolkit.adapter;

import guarana.framework.message.Message;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * IAsyncOutIn.
 * 
 */
public interface IAsyncOutIn extends Remote {

    /**
     * The server will call this method to respond a message. This method is
     * usually used as the Guarana Framework Asynchronous Solicitor Port
     * mechanics.
     * 
     * @param msg
     *            The response message.
     * @throws RemoteException
     *             If there is a network error in remote call.
     */
    void callback(Message<?> msg) throws RemoteException;
}
