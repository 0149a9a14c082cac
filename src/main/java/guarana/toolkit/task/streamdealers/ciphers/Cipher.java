/*
 * Abstract stream task holding the ICipher that Encrypter and Decrypter set in their constructors
 * and apply to message bodies.
 */
package guarana.toolkit.task.streamdealers.ciphers;

import guarana.toolkit.task.streamdealers.StreamDealer;

public abstract class Cipher extends StreamDealer {

    protected ICipher cipher;

    public Cipher(String name, int numberOfInputs, int numberOfOutputs) {
        super(name, numberOfInputs, numberOfOutputs);
    }
}
