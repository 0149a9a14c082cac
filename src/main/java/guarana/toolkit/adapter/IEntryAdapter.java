package guarana.toolkit.adapter;

import guarana.framework.message.Message;

/**
 * IEntryAdapter is an interface for a common behavior for sync read adapters.
 * 
 */
public interface IEntryAdapter {

    /**
     * Synchronous data reading. Many adapters need to wait around to data to be
     * issued on the remote media. This wait synchronously must be made on this
     * method.
     * 
     * @return The message read.
     * @throws AdapterException
     *             When there is some error in data read.
     */
    public Message<?> read() throws AdapterException;
}
