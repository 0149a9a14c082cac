/*
 * Implements ICompressor by storing the data as the single entry of an in-memory ZIP archive.
 * deflate writes the bytes into that entry; inflate moves to the first entry, reads it byte by
 * byte into a list, then copies the list to an array. Any exception becomes a CompressorException.
 */
package guarana.toolkit.task.streamdealers.compressors;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipCompressor implements ICompressor {

    public byte[] deflate(byte[] bytes) throws CompressorException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ZipOutputStream zip = new ZipOutputStream(out);

            // create the entry data
            zip.putNextEntry(new ZipEntry("data_entry"));

            zip.write(bytes);
            zip.finish();

            // finish and close the stream
            zip.closeEntry();
            zip.close();
            return out.toByteArray();
        } catch (Exception ex) {
            throw new CompressorException("Exception in ZipCompressor: ", ex);
        }
    }

    public byte[] inflate(byte[] bytes) throws CompressorException {
        try {
            ArrayList<Byte> temp = new ArrayList<Byte>();
            ByteArrayInputStream in = new ByteArrayInputStream(bytes);
            ZipInputStream zip = new ZipInputStream(in);

            // get the entry data
            zip.getNextEntry();

            // read the stream
            int b = 0;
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
            throw new CompressorException("Exception in ZipCompressor: ", ex);
        }
    }
}
