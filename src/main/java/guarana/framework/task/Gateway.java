package guarana.framework.task;

import guarana.framework.message.Message;
import guarana.framework.process.ISource;

import java.security.InvalidParameterException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A Gateway is an entity that provide the data in and data out of the tasks. A
 * gateway uses a Slot to send and exchange Message s.
 * 
 */
public class Gateway implements ISource {

	/** The gateway name. */
	private String name;
	/**
	 * The related gateway number. This number is used to execution order of the
	 * gateways.
	 */
	private int number;

	/** The slot related to this input gateway. */
	protected Slot relatedSlot;
	
	/** The related parent node (task). */
	protected Task task;
	
	/** The gateway type. */
	private GatewayType type;

	/** The Logger. */
	private final static Logger LOGGER = Logger.getLogger(Gateway.class.getName());

	/**
	 * Creates the gateway.
	 * 
	 * @param type
	 *            The gateway type.
	 * @param task
	 *            The parent task.
	 */
	public Gateway(GatewayType type, Task task) {
		// The name is empty until setName is called.
		this.name = "";
		this.type = type;
		this.task = task;
	}

	/**
	 * Creates the gateway.
	 * 
	 * @param name
	 *            The name.
	 * @param type
	 *            The gateway type.
	 * @param task
	 *            The parent task.
	 */
	public Gateway(String name, GatewayType type, Task task) {
		this.name = name;
		this.type = type;
		this.task = task;
	}
	
	/**
	 * Binds a slot to this gateway. The gateway uses the slot to send or
	 * receive Message s in the task.
	 * 
	 * @param slot
	 *            The slot to link.
	 * @throws InvalidParameterException
	 *             If the slot not exists or it's not initialized.
	 */
	public void bind(Slot slot) throws InvalidParameterException {
		// This is an explicit check rather than an assert, so binding a null slot always fails,
		// even with assertions off.
		if (slot == null) {
			String msg = "Cannot bind a null slot to the gateway: " + this.getName();
			LOGGER.log(Level.SEVERE, msg);
			throw new InvalidParameterException(msg);
		}
		this.relatedSlot = slot;
		// The slot is stored first, then the gateway registers itself on the slot side that
		// matches its type. A null type fails here with a NullPointerException.
		if (this.type.equals(GatewayType.INPUT))
			this.relatedSlot.setInputGateway(this);
		else if (this.type.equals(GatewayType.OUTPUT))
			this.relatedSlot.setOutputGateway(this);
	}

	/**
	 * Gets the next message from slot queue. This method must be used by the task
	 * to read Gateway messages.
	 * 
	 * @return The message.
	 * @throws NullPointerException
	 *             If the gateway is not associated with a slot.
	 */
	public Message<?> getMessage() throws NullPointerException {
		// Returns null when the slot queue is empty. An unbound gateway gives a
		// NullPointerException that names the gateway. The original exception is only logged.
		assert(!this.type.equals(GatewayType.OUTPUT));
		try {
			return this.relatedSlot.getNextMessage();
		} catch (NullPointerException ex) {
			String msg = "There is no Slot associated with the input gateway: " + this.getName();
			LOGGER.log(Level.SEVERE, msg, ex);
			throw new NullPointerException(msg);
		}
	}
	
	/**
	 * Sets the message to this gateway. This method must be used by the task to
	 * send Gateway messages.
	 * 
	 * @param message
	 *            The message.
	 */
	public void setMessage(Message<?> message) {
		assert(message != null);
		assert(!this.type.equals(GatewayType.INPUT));
		// Without a bound slot this throws a NullPointerException directly, with no log entry.
		this.relatedSlot.addMessage(message);
	}

	/*
	 * (non-Javadoc)
	 * @see guarana.framework.process.ISource#setName(java.lang.String)
	 */
	@Override
	public void setName(String name) {
		this.name = name;
	}

	/*
	 * (non-Javadoc)
	 * @see guarana.framework.process.ISource#getName()
	 */
	@Override
	public String getName() {
		return this.name;
	}

	// *** GETTERS AND SETTERS ***

	public Slot getSlot() {
		return this.relatedSlot;
	}

	public GatewayType getType() {
		return this.type;
	}
	
	/**
	 * Set to the gateway's index in the task's input or output array.
	 */
	public void setNumber(int number) {
		this.number = number;
	}

	public int getNumber() {
		return this.number;
	}
}
