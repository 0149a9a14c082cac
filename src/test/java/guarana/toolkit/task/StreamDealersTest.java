/*
 * Checks that each paired encoding, encryption and compression task undoes the other, and that the
 * undoing task throws TaskExecutionException on input it cannot handle. Tasks are wired with the
 * Flow helpers feed, join and drain. A message is put in a slot, the task is run with execute, and
 * the result is read from the output slot. through chains two tasks and keeps the intermediate
 * body, so a test can check both the transformed form and the restored original. run drives a
 * single task for known input and for input that should fail.
 */
package guarana.toolkit.task;

import static guarana.Flow.body;
import static guarana.Flow.drain;
import static guarana.Flow.feed;
import static guarana.Flow.join;
import static guarana.Flow.message;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import guarana.framework.message.Message;
import guarana.framework.task.Slot;
import guarana.framework.task.Task;
import guarana.framework.task.TaskExecutionException;
import guarana.toolkit.task.streamdealers.ciphers.Decrypter;
import guarana.toolkit.task.streamdealers.ciphers.Encrypter;
import guarana.toolkit.task.streamdealers.ciphers.PBECipher;
import guarana.toolkit.task.streamdealers.codecs.Base64Codec;
import guarana.toolkit.task.streamdealers.codecs.Decoder;
import guarana.toolkit.task.streamdealers.codecs.Encoder;
import guarana.toolkit.task.streamdealers.codecs.ICodec;
import guarana.toolkit.task.streamdealers.codecs.QuotedPrintableCodec;
import guarana.toolkit.task.streamdealers.codecs.URLCodec;
import guarana.toolkit.task.streamdealers.compressors.GZipCompressor;
import guarana.toolkit.task.streamdealers.compressors.ICompressor;
import guarana.toolkit.task.streamdealers.compressors.Unzipper;
import guarana.toolkit.task.streamdealers.compressors.ZLIBCompressor;
import guarana.toolkit.task.streamdealers.compressors.ZipCompressor;
import guarana.toolkit.task.streamdealers.compressors.Zipper;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class StreamDealersTest {

    /** "attack at dawn" encrypted with aes256 and the password "secret". */
    private static final String CIPHER_TEXT = "U2FsdGVkX1/XeRtDXoFjsrbAPrKnwVCLkm2EFG7FGZ4=";

    /** Runs a body through the first task and then the second; returns the body between them and after them. */
    private static byte[][] through(Task first, Task second, String body) throws TaskExecutionException {
        Slot in = feed(first, 0);
        // This slot is both the first task's output and the second task's input. Reading the
        // message out to inspect it empties the slot, so the message is put back before the second
        // task runs.
        Slot between = join(first, 0, second, 0);
        Slot out = drain(second, 0);
        in.addMessage(message(body));
        first.execute();
        Message<?> message = between.getNextMessage();
        // The cast assumes that these tasks produce byte-array bodies.
        byte[] middle = (byte[]) message.getBody();
        between.addMessage(message);
        second.execute();
        return new byte[][] { middle, (byte[]) out.getNextMessage().getBody() };
    }

    /** Runs a single task on a body. */
    private static String run(Task task, byte[] body) throws TaskExecutionException {
        // The message is built straight from the given bytes, so bytes that are not meant as plain
        // text, such as cipher text or malformed escapes, reach the task as they stand.
        feed(task, 0).addMessage(new Message<byte[]>(body));
        Slot out = drain(task, 0);
        task.execute();
        // body turns the single output message into a string for the assertion.
        return body(out.getNextMessage());
    }

    @Test
    public void codecsEncodeAndDecodeAndABodyThatCannotBeDecodedFailsTheTask() throws Exception {
        // Each codec instance serves both the Encoder and the Decoder, and encoded[i] is the
        // expected middle form for codecs[i].
        ICodec[] codecs = { new Base64Codec(), new QuotedPrintableCodec("UTF-8"), new URLCodec("UTF-8") };
        // In UTF-8 the é is the two bytes C3 A9, which quoted-printable writes as =C3=A9 and URL
        // encoding as %C3%A9. The = becomes =3D or %3D, and the space stays as is in
        // quoted-printable but becomes + in URL encoding.
        String[] encoded = { "YSBiPcOp", "a b=3D=C3=A9", "a+b%3D%C3%A9" };
        for (int i = 0; i < codecs.length; i++) {
            byte[][] bodies = through(new Encoder("encoder", codecs[i]), new Decoder("decoder", codecs[i]), "a b=é");
            assertEquals(encoded[i], new String(bodies[0], StandardCharsets.UTF_8));
            assertEquals("a b=é", new String(bodies[1], StandardCharsets.UTF_8));
        }
        // z is not a hex digit, so %zz is not a valid escape, and the Decoder reports the codec's
        // failure as a TaskExecutionException.
        assertThrows(TaskExecutionException.class,
                () -> run(new Decoder("decoder", new URLCodec("UTF-8")), "%zz".getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void ciphersEncryptAndDecryptAndAWrongPasswordFailsTheTask() throws Exception {
        // Each type gets its own encrypting and decrypting PBECipher built from the same password,
        // so the round trip depends only on password and type, not on state shared between the two
        // instances.
        String[] types = { PBECipher.DES, PBECipher.DES3, PBECipher.DES_EDE3_CBC, PBECipher.AES_128, PBECipher.AES_192,
                PBECipher.AES_256, PBECipher.AES_256_CBC, PBECipher.RC2, PBECipher.RC4, PBECipher.BF };
        for (String type : types) {
            byte[][] bodies = through(new Encrypter("encrypter", new PBECipher("secret", type)),
                    new Decrypter("decrypter", new PBECipher("secret", type)), "attack at dawn");
            // The middle form is only checked for not containing the plain word, so the test does
            // not depend on the exact encrypted bytes.
            assertFalse(type, new String(bodies[0], StandardCharsets.UTF_8).contains("attack"));
            assertEquals(type, "attack at dawn", new String(bodies[1], StandardCharsets.UTF_8));
        }
        // Decrypting a fixed cipher text, rather than one produced in this run, checks that the
        // Decrypter reads that format. The same bytes with a different password must fail the
        // task.
        byte[] cipherText = CIPHER_TEXT.getBytes(StandardCharsets.US_ASCII);
        assertEquals("attack at dawn", run(new Decrypter("decrypter", new PBECipher("secret", PBECipher.AES_256)), cipherText));
        assertThrows(TaskExecutionException.class,
                () -> run(new Decrypter("decrypter", new PBECipher("wrong", PBECipher.AES_256)), cipherText));
    }

    @Test
    public void compressorsCompressAndUncompressAndABodyThatIsNotCompressedFailsTheTask() throws Exception {
        // Replacing the NUL characters of a fresh 1000-char array gives 1000 'a's. A body that
        // repetitive must shrink below 200 bytes under every compressor.
        String body = new String(new char[1000]).replace('\0', 'a');
        // The same compressor instance is given to both the Zipper and the Unzipper.
        for (ICompressor compressor : new ICompressor[] { new GZipCompressor(), new ZLIBCompressor(), new ZipCompressor() }) {
            byte[][] bodies = through(new Zipper("zipper", compressor), new Unzipper("unzipper", compressor), body);
            assertTrue(bodies[0].length < 200);
            assertArrayEquals(body.getBytes(StandardCharsets.UTF_8), bodies[1]);
        }
        // Plain text lacks the gzip header, so uncompressing it fails.
        assertThrows(TaskExecutionException.class,
                () -> run(new Unzipper("unzipper", new GZipCompressor()), "plain".getBytes(StandardCharsets.UTF_8)));
    }
}
