package guarana.framework.task;

import guarana.framework.message.Exchange;
import guarana.framework.message.Message;
import guarana.framework.process.ISource;
import guarana.util.observer.smart.ISmartObserver;
import guarana.util.observer.smart.SmartObservable;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * A task is a work unit of a process.
 * 
 */
public abstract class Task extends SmartObservable implements ISource, ISmartObserver {

    /** The task name. */
    private String name;

    /** The interval between executions. */
    private long triggerInterval;

    /** The test flag of each slot. */
    private HashMap<Slot, Integer> inputControl;

    /** The input gateways. */
    public Gateway[] input;
    /** The output gateways. */
    public Gateway[] output;

    /**
     * Creates the task with one entry point and one out point.
     * @param name
     *            The name of the task.
     */
    public Task(String name) {
        // One input gateway and one output gateway.
        this(name, 1, 1);
    }

    /**
     * Creates the task.
     * @param name
     *            The name of the task.
     * @param numberOfInputs
     *            The number of inputs gateways.
     * @param numberOfOutputs
     *            The number of output gateways.
     */
    public Task(String name, int numberOfInputs, int numberOfOutputs) {

        this.setName(name);

        // Create N input gateways.
        this.input = new Gateway[numberOfInputs];
        // Gateways are named "input#0", "input#1" and so on, and numbered by array index. These
        // create methods are called from the constructor, so an override runs before the
        // subclass's fields are set.
        for (int i = 0; i < numberOfInputs; i++) {
            input[i] = createInputGateway("input#" + i, i);
        }
        // Create N output gateways.
        this.output = new Gateway[numberOfOutputs];
        for (int i = 0; i < numberOfOutputs; i++) {
            output[i] = createOutputGateway("output#" + i, i);
        }

        // -1 marks an event-driven task. Any other value, including 0, makes it a trigger task.
        this.setTriggerInterval(-1);

        // Creates internal control for each input gateway.
        inputControl = new HashMap<Slot, Integer>();
    }

    /**
     * Executes the task.
     * 
     * @throws TaskExecutionException
     *             If there is an exception in task execution.
     */
    public void execute() throws TaskExecutionException {
        Exchange exchange = null;

        try {
            // The exchange has exactly as many input and output lists as the task has gateways.
            exchange = new Exchange(input.length, output.length);

            // Reads from inputs.
            synchronized (input) {
                // Reads one message per input gateway. An entry is null when that slot was empty.
                for (int i = 0; i < input.length; i++) {
                    // Add in input gateway in exchange action
                    exchange.input[i].add(input[i].getMessage());
                }
            }
            // Executes and updates de exchange
            this.doWork(exchange);

            // Sends output messages.
            synchronized (output) {
                for (int i = 0; i < output.length; i++) {
                    // Each message that doWork puts in output list i is sent, in list order, to
                    // output gateway i.
                    for (Message<?> m : exchange.output[i]) {
                        output[i].setMessage(m);
                    }
                }
            }
        } catch (Exception ex) {
            String msg = "Exception in task " + this.getName() + " (" + this.getClass().getSimpleName()
                    + ")\n -> Caused by: ";
            // Any exception, including one from doWork, is wrapped. The message ends with "Caused
            // by: " and the original is attached as the cause.
            throw new TaskExecutionException(msg, ex);
        }
    }

    /**
     * All tasks must override this method. This method contains the job that the
     * task must run. The parameter ex is a pre-build exchange that contains the
     * same numbers of input and outputs.
     * 
     * @param exchange
     *            The exchange with input and ouput lists. The input list is
     *            filled here. The method must process the input and add data in
     *            !!!!all the corresponding ouput list!!!!
     * @throws TaskExecutionException
     *             If there is an exception in task execution.
     */
    public void doWork(Exchange exchange) throws TaskExecutionException {
    }

    /**
     * Creates an input gateway in this task.
     * 
     * @param name
     *            The gateway name.
     * @param number
     *            The gateway number.
     * @return The new gateway.
     */
    protected Gateway createInputGateway(String name, int number) {
        Gateway gateway = new Gateway(name, GatewayType.INPUT, this) {
            @Override
            public void bind(Slot slot) {
                super.bind(slot);
                // Also makes the task an observer of the slot, so every addMessage on the slot
                // calls update.
                slot.addSmartObserver(task);
            }
        };
        gateway.setNumber(number);
        return gateway;
    }

    /**
     * Creates a output gateway in this task.
     * 
     * @param name
     *            The gateway name.
     * @param number
     *            The gateway number.
     * @return The new gateway.
     */
    protected Gateway createOutputGateway(String name, int number) {
        Gateway gateway = new Gateway(name, GatewayType.OUTPUT, this);
        gateway.setNumber(number);
        return gateway;
    }

    /**
     * Check if a task is Trigger. A trigger task execute itself in a time
     * interval.
     * 
     * @return True if the task is a trigger or False if the task is a event
     *         handler.
     */
    public boolean isTriggerTask() {
        // Only the value -1 means not a trigger.
        if (this.getTriggerInterval() != -1) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return this.name;
    }

    /**
     * Sets the interval (in millisecondos) between task executions.
     * 
     * @param triggerInterval
     *            The triggerInterval to set.
     */
    public void setTriggerInterval(long triggerInterval) {
        this.triggerInterval = triggerInterval;
    }

    /**
     * Gets the interval.
     * 
     * @return The triggerInterval.
     */
    public long getTriggerInterval() {
        return triggerInterval;
    }

    /**
     * Check all slots to verify the execution possibility. When all slots are
     * filled with messages, the task informs it framework mote that it's ready
     * to be executed...
     * 
     * @param slot
     *            The slot who is informing that there is a new message to
     *            process.
     * @param arg
     *            The messages that there is in the slot.
     */
    @Override
    public void update(SmartObservable slot, Object arg) {
        synchronized (this) {
            // Add the slot control to lookup.
            Slot key = (Slot) slot;
            // Counts unconsumed notifications per slot. The cast fails for any observable that is
            // not a Slot.
            if (inputControl.containsKey(key)) {
                // Increments the slot if it exists.
                Integer value = inputControl.get(key);
                inputControl.put(key, value.intValue() + 1);
            } else {
                // Include the slot if it not exists.
                inputControl.put(key, 1);
            }

            // Check all slots...
            // A Task is ready if all its slocts have a valid message.
            if (input.length != inputControl.size()){
                // Not every input slot has reported yet. Example: with 2 inputs and only slot A
                // seen, the size is 1, not 2. If two gateways share one slot, the size never
                // reaches input.length.
                return;
            }
            
            // Check if no has slot without message.
            if (inputControl.containsValue(0)){
                // A count of 0 means that slot's messages were all used by earlier readiness
                // notices.
                return;
            }
            
            // Now all slots has a messages.
            // Reduce the count of each slot
            Set<Slot> s = inputControl.keySet();
            // Takes one message from each slot for this run. Example: counts {A:2, B:1} become
            // {A:1, B:0}. A later message on A gives {A:2, B:0}, which is still not ready.
            for (Iterator<Slot> it = s.iterator(); it.hasNext();) {
                key = it.next();
                Integer value = inputControl.get(key);
                inputControl.put(key, value.intValue() - 1);
            }
            // The task is ready to execute !!!
            notifyObserversTaskIsReady();
        }
    }

    /**
     * Notify all task observers that the task is ready to execute.
     */
    protected synchronized void notifyObserversTaskIsReady() {
        // The argument is the task itself, and Process.update passes it on unchanged.
        this.setChanged();
        this.notifySmartObservers(this);
    }
}
