package guarana.toolkit.task.routers;

import guarana.framework.message.Exchange;
import guarana.framework.message.Message;
import guarana.framework.task.TaskExecutionException;
import guarana.util.observer.smart.SmartObservable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This router is used to forward previously unprocessed messages only (i.e. forwards new arriving ones)
 */
public class IdempotentTransfer extends Router {

    private Map<String, Message<?>> repository;

    private static final Logger LOGGER = Logger.getLogger(IdempotentTransfer.class.getName());

    public IdempotentTransfer(String name) {
        this(name, 1, 1);
    }

    public IdempotentTransfer(String name, int numberOfInputs, int numberOfOutputs) {
        super(name, numberOfInputs, numberOfOutputs);

        this.repository = new ConcurrentHashMap<>();
    }

    @Override
    public void doWork(Exchange exchange) throws TaskExecutionException {
        Message<?> in = exchange.input[0].poll(); //Idempotent Transfer does not touch on incoming message body
        String id = in.getHeader().MESSAGE_ID;

        if (this.repository.putIfAbsent(id, in) == null) {
            exchange.output[0].add(in);
        } else {
            LOGGER.log(Level.INFO, new StringBuilder()
                    .append("Idempotent transfer ")
                    .append(this.getName())
                    .append(" has detected a duplicated message: ")
                    .append(in.getHeader().MESSAGE_ID).toString());
        }
    }

    /**
     * Notify the environment that the task is ready for execution (there is message to consume)
     *
     * @param slot
     * @param arg
     */
    @Override
    public void update(SmartObservable slot, Object arg) {
        this.notifyObserversTaskIsReady();
    }
}
