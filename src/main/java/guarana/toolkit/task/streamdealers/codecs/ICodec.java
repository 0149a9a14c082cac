package guarana.toolkit.task.streamdealers.codecs;

public interface ICodec {
    /**
     * Encodes a stream of bytes
     * @return the encoded stream
     */
    byte[] encode(byte[] bytes) throws CodecException;
    
    byte[] decode(byte[] bytes) throws CodecException;
}
