package guarana.toolkit.adapter;

import guarana.framework.message.Message;
import guarana.util.remote.RemoteObjectReference;

/**
 * An asynchronous adapter needs that adapter can send remote message to one
 * event proxy in the response stage. This interface permits that adapter send
 * messages to one given reference.
 * 
 */
public interface IAsyncSolicitorAdapter {

    /**
     * Sends the given message to the given remote reference.
     * 
     * @param msg
     *            The message to send.
     * @param ref
     *            The reference to send.
     * @throws AdapterException
     *             In the case of any exception in data transfer.
     */
    public void solicit(Message<?> msg, RemoteObjectReference ref) throws AdapterException;

}
