package guarana.framework.task;

import guarana.framework.message.Message;
import guarana.framework.process.ISource;
import guarana.util.observer.smart.SmartObservable;

import java.util.concurrent.PriorityBlockingQueue;

/**
 * A Slot is the connector between two tasks (nodes). A slot is the element that
 * provide messages between tasks.
 * 
 */
public class Slot extends SmartObservable implements ISource {

    /** The name of the slot. */
    private String name;
     
    /** The gateway associated to this slot. */
    private Gateway inputGateway;
    /** The gateway associated to this slot. */
    private Gateway outputGateway;
   
    /** The message queue, in the order the messages were added. */
    protected PriorityBlockingQueue<Message<?>> messageQueue;

    
    /**
     * Creates the slot.
     */
    public Slot() {
    	this.name = "";
        // Unbounded. With no comparator, messages are ordered by their natural ordering, the
        // order in which addMessage queued them.
        this.messageQueue = new PriorityBlockingQueue<Message<?>>();
    }
    
    /**
     * Creates a slot.
     * 
     * @param name 
     * 		The name.
     */
    public Slot(String name) {
    	this();
    	this.setName(name);
	}
    

    /**
     * Adds a message to slot queue.
     * 
     * @param message
     *            The message.
     */
    public void addMessage(Message<?> message) {
        assert(message != null);
        // The offer and the notification happen under one lock, so each added message gives
        // exactly one notification. No argument is passed to observers.
        synchronized (this) {
            message.markQueued();
            this.messageQueue.offer(message);
            // Inform the mote is ready.
            this.setChanged();
            this.notifySmartObservers();
        }
    }

    /**
     * Gets the next message from slot queue.
     * 
     * @return The oldest message in the queue, or null if the queue is empty.
     */
    public Message<?> getNextMessage() {
        // Does not block. Returns null at once when nothing is queued.
        return this.messageQueue.poll();
    }

    /**
     * Gets the number of messages in priority queues.
     * @return The total of pending messages.
     */
    public int countMessages() {
    	// The count is only a snapshot. Other threads may add or poll at any moment.
    	return messageQueue.size();
    }
    
    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return this.name;
    }

    // *** GETTERS AND SETTERS ***

    public Gateway getInputGateway() {
        return this.inputGateway;
    }

    public void setInputGateway(Gateway inputGateway) {
        this.inputGateway = inputGateway;
    }

    public Gateway getOutputGateway() {
        return this.outputGateway;
    }

    public void setOutputGateway(Gateway outputGateway) {
        this.outputGateway = outputGateway;
    }
}
