/*
 * Encrypts a payload with a fresh 128-bit AES key and wraps that key with an RSA public key,
 * returning both outputs as Base64 without line breaks. encryptKey must run before encryptData: it
 * generates the AES key kept in payloadKey, which encryptData then uses. Each call to encryptKey
 * replaces that key. A failure in either method returns null rather than throwing.
 */
package track;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

/**
 * AES for the payload and RSA for the payload's key: a new AES key per encryptor, sent
 * RSA-encrypted as "ekey" beside the AES-encrypted "payload".
 */
public class DefaultEncryptor implements Encryptor {
    /**
     * encryptKey sets this as its first step, so it holds a new key even if the RSA part then
     * fails. If it is still null, encryptData fails at cipher.init and returns null.
     */
    private SecretKey payloadKey;

    @Override
    public String symmetricType() {
        return "AES";
    }

    @Override
    public String asymmetricType() {
        return "RSA";
    }

    @Override
    public String encryptKey(String publicKey) {
        try {
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            generator.init(128);
            payloadKey = generator.generateKey();
            PublicKey rsaKey = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.NO_WRAP)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, rsaKey);
            // Only the raw 16 bytes of the AES key are RSA-encrypted.
            return Base64.encodeToString(cipher.doFinal(payloadKey.getEncoded()), Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public String encryptData(String data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, payloadKey);
            return Base64.encodeToString(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }
}
