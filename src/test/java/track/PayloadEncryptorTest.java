/*
 * Checks PayloadEncryptor against freshly generated RSA keys. With AES and RSA named, the event is
 * sealed under a payload key carried in "ekey", which is wrapped with the config's public key,
 * with the key version in "pkv". The test reverses both steps with the private key and compares
 * the text. With other algorithm names, the event comes back as the same object. Each test uses
 * its own app id, so configs and encryptors stay apart.
 */
package track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.util.Base64;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import cn.thinkingdata.analytics.TDConfig;
import cn.thinkingdata.analytics.encrypt.TDSecreteKey;

@RunWith(RobolectricTestRunner.class)
public class PayloadEncryptorTest {

    private static TDConfig config(String appId, KeyPair keys, String symmetric, String asymmetric) {
        TDSecreteKey key = new TDSecreteKey();
        // The X.509 encoding of the public key, Base64 without line breaks.
        key.publicKey = Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP);
        // The version is expected back unchanged as "pkv".
        key.version = 3;
        key.symmetricEncryption = symmetric;
        key.asymmetricEncryption = asymmetric;
        // Configs are looked up per app id, so the tests' different ids keep their keys separate.
        TDConfig config = TDConfig.getInstance(RuntimeEnvironment.getApplication(), appId, null);
        config.setSecreteKey(key);
        return config;
    }

    /** Sealed with the config's public key: the private half opens the payload's key, and that key the same text. */
    @Test
    public void payloadOpensWithThePrivateKey() throws Exception {
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        JSONObject event = new JSONObject().put("#event_name", "sdk_login_success").put("uid", "10000001");
        JSONObject sealed = PayloadEncryptor.getOrCreate("app-rsa", config("app-rsa", keys, "AES", "RSA")).encrypt(event);

        assertEquals(3, sealed.getInt("pkv"));
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, keys.getPrivate());
        // PKCS#1 unwrapping of the Base64 ekey yields the raw AES key bytes.
        byte[] payloadKey = rsa.doFinal(Base64.decode(sealed.getString("ekey"), Base64.NO_WRAP));
        Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
        aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(payloadKey, "AES"));
        String opened = new String(aes.doFinal(Base64.decode(sealed.getString("payload"), Base64.NO_WRAP)),
                StandardCharsets.UTF_8);
        // The decrypted text must equal the event's own JSON string exactly.
        assertEquals(event.toString(), opened);
    }

    /** A key whose algorithms are not the AES and RSA pair the encryptor holds leaves the payload as it was. */
    @Test
    public void otherAlgorithmsLeaveThePayload() throws Exception {
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        JSONObject event = new JSONObject().put("#event_name", "sdk_login_success");
        // assertSame shows that the very same object comes back, not a copy.
        assertSame(event, PayloadEncryptor.getOrCreate("app-sm", config("app-sm", keys, "SM4", "SM2")).encrypt(event));
    }
}
