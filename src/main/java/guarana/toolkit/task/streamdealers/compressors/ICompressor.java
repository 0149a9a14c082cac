package guarana.toolkit.task.streamdealers.compressors;

public interface ICompressor {
    /**
     * Inflates a stream of bytes
     * @return the inflated stream
     */
    byte[] inflate(byte[] bytes) throws CompressorException;
    
    byte[] deflate(byte[] bytes) throws CompressorException;
}
