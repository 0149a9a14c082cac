/*
 * Implements ICompressor with the gzip format from java.util.zip, building each whole result in
 * memory. deflate writes the input through a GZIPOutputStream into a byte buffer; inflate reads a
 * GZIPInputStream one byte at a time into a list, then copies the list to an array. Any exception,
 * such as input that is not gzip data, becomes a CompressorException.
 */
package guarana.toolkit.task.streamdealers.compressors;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GZipCompressor implements ICompressor {

    public byte[] deflate(byte[] bytes) throws CompressorException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            GZIPOutputStream zip = new GZIPOutputStream(out);

            // finish and close the stream
            zip.write(bytes);
            // toByteArray is called only after finish, because the gzip trailer is not in the
            // buffer before then.
            zip.finish();
            zip.close();
            return out.toByteArray();
        } catch (Exception ex) {
            throw new CompressorException("Exception in GZipCompressor: ", ex);
        }
    }

    public byte[] inflate(byte[] bytes) throws CompressorException {
        try {
            ArrayList<Byte> temp = new ArrayList<Byte>();
            ByteArrayInputStream in = new ByteArrayInputStream(bytes);
            GZIPInputStream zip = new GZIPInputStream(in);

            // read the stream
            int b = 0;
            // read gives each byte as 0 to 255 and -1 only at the end, so a byte of value 255 does
            // not stop the loop.
            while ((b = zip.read()) != -1) {
                temp.add((byte) b);
            }

            temp.trimToSize();
            byte[] res = new byte[temp.size()];
            for (int i = 0; i < temp.size(); i++) {
                res[i] = temp.get(i);
            }
            zip.close();
            return res;
        } catch (Exception ex) {
            throw new CompressorException("Exception in GZipCompressor: ", ex);
        }
    }
}
