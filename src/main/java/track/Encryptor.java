package track;

/**
 * One pair of algorithms for PayloadEncryptor: a symmetric one for the payload and an asymmetric
 * one for the payload's key. The two type names must equal those of the configured TDSecreteKey.
 */
public interface Encryptor {
    String symmetricType();

    String asymmetricType();

    /**
     * Encrypts this encryptor's payload key with the given public key (Base64, without algorithm
     * prefix) and returns it Base64 encoded, or null on failure.
     */
    String encryptKey(String publicKey);

    /**
     * Encrypts the payload with the payload key and returns it Base64 encoded, or null on failure.
     */
    String encryptData(String data);
}
