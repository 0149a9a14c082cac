package guarana.toolkit.task.streamdealers.compressors;

import guarana.framework.message.Exchange;
import guarana.framework.message.Message;
import guarana.framework.task.TaskExecutionException;
import guarana.util.observer.smart.SmartObservable;

/**
 * Zipper Task.
 */
public class Zipper extends Compressor {

    public Zipper(String name, ICompressor compressor) {
        this(name, 1, 1, compressor);
    }

    public Zipper(String name, int numberOfInputs, int numberOfOutputs, ICompressor compressor) {
        super(name, numberOfInputs, numberOfOutputs);
        this.compressor = compressor;
    }

    /**
     * Compresses the content of the message and outputs it.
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
            byte[] compressedStream  = compressor.deflate(originalStream);
            
            in.setBody(compressedStream);
            exchange.output[0].add(in);
        } catch (CompressorException ex) {
            String msg = new StringBuilder("Zipper task ").append(this.getName()).append(" could not compress the body of the message: ").append(in.getHeader().MESSAGE_ID).toString();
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
