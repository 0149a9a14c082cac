package guarana.toolkit.task.streamdealers.codecs;

public class QuotedPrintableCodec implements ICodec {

    private org.apache.commons.codec.net.QuotedPrintableCodec encodeObj;
    private org.apache.commons.codec.net.QuotedPrintableCodec decodeObj;
    
    /**
     * The quoted-printable encoding is intended to represent data that
     * largely consists of octets that correspond to printable characters
     * in the ASCII character set. It encodes the data in such a way that
     * the resulting octets are unlikely to be modified by mail transport.
     * 
     * @param charset the charset name used by the codec
     */
    public QuotedPrintableCodec(String charset) {
        this.encodeObj = new org.apache.commons.codec.net.QuotedPrintableCodec(charset);
        this.decodeObj = new org.apache.commons.codec.net.QuotedPrintableCodec(charset);
    }

    public synchronized byte[] decode(byte[] bytes) throws CodecException {
        try {
            return decodeObj.decode(bytes);
        } catch (Exception ex) {
            throw new CodecException("Exception in QuotedPrintableCodec: ", ex);
        }
    }

    public synchronized byte[] encode(byte[] bytes) throws CodecException {
        try {
            return encodeObj.encode(bytes);
        } catch (Exception ex) {
            throw new CodecException("Exception in QuotedPrintableCodec: ", ex);
        }
    }
}
