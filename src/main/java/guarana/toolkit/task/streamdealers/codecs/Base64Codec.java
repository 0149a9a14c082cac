/*
 * Implements ICodec with the commons-codec Base64 class, keeping a separate instance for each
 * direction and wrapping any exception in a CodecException.
 */
package guarana.toolkit.task.streamdealers.codecs;

import org.apache.commons.codec.binary.Base64;

public class Base64Codec implements ICodec {

    private Base64 encodeObj;
    private Base64 decodeObj;

    public Base64Codec() {
        this.encodeObj = new Base64();
        this.decodeObj = new Base64();
    }

    /**
     * Both methods lock the same instance, so only one call runs at a time even though each
     * direction has its own Base64 object.
     */
    public synchronized byte[] decode(byte[] bytes) throws CodecException {
        try {
            return decodeObj.decode(bytes);
        } catch (Exception ex) {
            throw new CodecException("Exception in Base64Codec: ", ex);
        }
    }

    public synchronized byte[] encode(byte[] bytes) throws CodecException {
        try {
            return encodeObj.encode(bytes);
        } catch (Exception ex) {
            throw new CodecException("Exception in Base64Codec: ", ex);
        }
    }
}
