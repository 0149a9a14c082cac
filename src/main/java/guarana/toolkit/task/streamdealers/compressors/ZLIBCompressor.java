/*
 * Implements ICompressor with zlib-format streams from java.util.zip, holding each whole result in
 * memory. deflate writes through a DeflaterOutputStream whose Deflater uses best compression;
 * inflate reads an InflaterInputStream byte by byte into a list and copies the list to an array.
 * Any exception, such as data that is not zlib, becomes a CompressorException.
 */
package guarana.toolkit.task.streamdealers.compressors;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

public class ZLIBCompressor implements ICompressor {

    public byte[] deflate(byte[] bytes) throws CompressorException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // BEST_COMPRESSION trades speed for the smallest output; inflating needs no matching
            // level.
            DeflaterOutputStream zip = new DeflaterOutputStream(out, new Deflater(Deflater.BEST_COMPRESSION));

            // finish and close the stream
            zip.write(bytes);
            zip.finish();
            zip.close();
            return out.toByteArray();
        } catch (Exception ex) {
            throw new CompressorException("Exception in ZLIBCompressor: ", ex);
        }
    }

    public byte[] inflate(byte[] bytes) throws CompressorException {
        try {
            ArrayList<Byte> temp = new ArrayList<Byte>();
            ByteArrayInputStream in = new ByteArrayInputStream(bytes);
            InflaterInputStream zip = new InflaterInputStream(in);

            // read the stream
            int b = 0;
            // read returns -1 only at the end of the data, so a stored byte of 255, cast back here
            // to -1, still gets added.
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
            throw new CompressorException("Exception in ZLIBCompressor: ", ex);
        }
    }
}
