package guarana.toolkit.task.streamdealers.ciphers;

import guarana.framework.message.Exchange;
import guarana.framework.message.Message;
import guarana.framework.task.TaskExecutionException;
import guarana.util.observer.smart.SmartObservable;

/**
 * Decrypter Task.
 */
public class Decrypter extends Cipher {

    public Decrypter(String name, ICipher cipher) {
        this(name, 1, 1, cipher);
    }

    public Decrypter(String name, int numberOfInputs, int numberOfOutputs, ICipher cipher) {
        super(name, numberOfInputs, numberOfOutputs);
        this.cipher = cipher;
    }

    /**
     * Decrypts the content of the message and outputs it.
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
            byte[] decryptedStream  = cipher.decrypt(originalStream);
            
            in.setBody(decryptedStream);
            exchange.output[0].add(in);
        } catch (CipherException ex) {
            String msg = new StringBuilder("Decrypter task ").append(this.getName()).append(" could not decrypt the body of the message: ").append(in.getHeader().MESSAGE_ID).toString();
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
