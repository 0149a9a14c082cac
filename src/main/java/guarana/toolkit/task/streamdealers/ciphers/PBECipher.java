/*
 * Implements ICipher by passing the byte array, the chosen cipher name and the password to the
 * OpenSSL class of the commons-ssl library, for encryption and decryption alike. Any exception
 * from that library is wrapped in a CipherException. The string constants list cipher names that
 * callers may pass as cipherType.
 */
package guarana.toolkit.task.streamdealers.ciphers;

import org.apache.commons.ssl.OpenSSL;

public class PBECipher implements ICipher {

    private String password;
    private String cipherType;
    /** Algorithms Supported */
    public static final String DES = "des";
    public static final String DES3 = "des3";
    public static final String DES_EDE3_CBC = "des-ede3-cbc";
    public static final String AES_128 = "aes128";
    public static final String AES_192 = "aes192";
    public static final String AES_256 = "aes256";
    public static final String AES_256_CBC = "aes-256-cbc";
    public static final String RC2 = "rc2";
    public static final String RC4 = "rc4";
    public static final String BF = "bf";

    public PBECipher(String password, String cipherType) {
        this.password = password;
        this.cipherType = cipherType;
    }

    /**
     * Synchronized on the instance, so tasks that share one PBECipher take turns; a null password
     * fails at toCharArray and is wrapped like any other exception.
     */
    public synchronized byte[] encrypt(byte[] plaintext) throws CipherException {

        try {
            return OpenSSL.encrypt(cipherType, password.toCharArray(), plaintext);
        } catch (Exception ex) {
            throw new CipherException("Exception in PBECipher: ", ex);
        }

    }

    public synchronized byte[] decrypt(byte[] cipherText) throws CipherException {
        try {
            return OpenSSL.decrypt(cipherType, password.toCharArray(), cipherText);
        } catch (Exception ex) {
            throw new CipherException("Exception in PBECipher: ", ex);
        }
    }
}
