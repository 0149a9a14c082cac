package guarana.toolkit.task.streamdealers.codecs;

public class URLCodec implements ICodec {

    private org.apache.commons.codec.net.URLCodec encodeObj;
    private org.apache.commons.codec.net.URLCodec decodeObj;
    
    /**
     * The URL Codec class converts the data to a format where bytes that are not printable ASCII
     * characters will be encoded into a sequence of three characters.
     * 
     * @param charset the charset name used by the codec
     */
    public URLCodec(String charset) {
        this.encodeObj = new org.apache.commons.codec.net.URLCodec(charset);
        this.decodeObj = new org.apache.commons.codec.net.URLCodec(charset);
    }

    public synchronized byte[] decode(byte[] bytes) throws CodecException {
        try {
            return decodeObj.decode(bytes);
        } catch (Exception ex) {
            throw new CodecException("Exception in URLCodec: ", ex);
        }
    }

    public synchronized byte[] encode(byte[] bytes) throws CodecException {
        try {
            return encodeObj.encode(bytes);
        } catch (Exception ex) {
            throw new CodecException("Exception in URLCodec: ", ex);
        }
    }
}
