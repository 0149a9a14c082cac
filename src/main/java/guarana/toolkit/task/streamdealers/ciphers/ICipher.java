package guarana.toolkit.task.streamdealers.ciphers;

public interface ICipher {
    /**
     * Encrypts a stream of bytes
     * @return the ciphered stream
     */
    byte[] encrypt(byte[] bytes) throws CipherException;
    
    byte[] decrypt(byte[] bytes) throws CipherException;
}
