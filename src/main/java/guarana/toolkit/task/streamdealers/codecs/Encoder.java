package guarana.toolkit.task.streamdealers.codecs;

import guarana.framework.message.Exchange;
import guarana.framework.message.Message;
import guarana.framework.task.TaskExecutionException;
import guarana.util.observer.smart.SmartObservable;

/**
 * Encoder Task.
 */
public class Encoder extends Codec {

    public Encoder(String name, ICodec codec) {
        this(name, 1, 1, codec);
    }

    public Encoder(String name, int numberOfInputs, int numberOfOutputs, ICodec codec) {
        super(name, numberOfInputs, numberOfOutputs);
        this.codec = codec;
    }

    /**
     * Encodes the content of the message and outputs it.
     *
     * @param exchange An exchange envelope
     */
    public void doWork(Exchange exchange) throws TaskExecutionException {

        /**
         * Gets the message in the input stream.
         */
        Message<Object> in = (Message<Object>) exchange.input[0].poll();

        try {
            byte[] originalStream = (byte[]) in.getBody();
            byte[] encodedStream  = codec.encode(originalStream);
            
            in.setBody(encodedStream);
            exchange.output[0].add(in);
        } catch (CodecException ex) {
            String msg = new StringBuilder("Encoder task ").append(this.getName()).append(" could not encode the body of the message: ").append(in.getHeader().MESSAGE_ID).toString();
            throw new TaskExecutionException(msg, ex);
        }
    }

    /**
     * Updates this smart pipe with an observable.
     *
     * @param slot the observable
     * @param arg what has changed in the obervable
     */
    public void update(SmartObservable slot, Object arg) {
        this.notifyObserversTaskIsReady();
    }
}
