package cn.thinkingdata.analytics.encrypt;

/**
 * Stand-in for ThinkingData's TDSecreteKey (not served by Maven Central), not the real SDK: the
 * key used to encrypt event payloads.
 */
public class TDSecreteKey {
    public String publicKey;
    public int version;
    public String symmetricEncryption;
    public String asymmetricEncryption;
}
