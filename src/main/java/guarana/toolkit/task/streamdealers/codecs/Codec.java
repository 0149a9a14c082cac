/*
 * Abstract stream task holding the ICodec that Encoder and Decoder set and apply to bodies.
 */
package guarana.toolkit.task.streamdealers.codecs;

import guarana.toolkit.task.streamdealers.StreamDealer;

public abstract class Codec extends StreamDealer {

    protected ICodec codec;

    public Codec(String name, int numberOfInputs, int numberOfOutputs) {
        super(name, numberOfInputs, numberOfOutputs);
    }
}
