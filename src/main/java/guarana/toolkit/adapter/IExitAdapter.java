package guarana.toolkit.adapter;

import guarana.framework.message.Message;

/**
 * An interface for Synchronous write adapters.
 * 
 */
public interface IExitAdapter {

    /**
     * Synchronous data write. Many adapters uses some kind of low level
     * acknowledgment to send data remote. If it's so, this ack must be made on
     * this method.
     * 
     * @param msg
     *            The message to send.
     * @throws AdapterException
     *             When there is some error in data write.
     */
    public void write(Message<?> msg) throws AdapterException;
}
