/*
 * Abstract stream task holding the ICompressor that Zipper and Unzipper set and apply to message
 * bodies.
 */
package guarana.toolkit.task.streamdealers.compressors;

import guarana.toolkit.task.streamdealers.StreamDealer;

public abstract class Compressor extends StreamDealer {

    protected ICompressor compressor;

    public Compressor(String name, int numberOfInputs, int numberOfOutputs) {
        super(name, numberOfInputs, numberOfOutputs);
    }
}
