/*
 * Encrypts analytics payloads with the secret key from a TDConfig, keeping one object per app ID.
 * encrypt picks an Encryptor whose asymmetric and symmetric algorithm names equal the key's,
 * encrypts the key and the JSON text, and wraps both in a new object. At every failed step it
 * returns the input unchanged. The chosen Encryptor is cached and searched again only when it
 * stops matching the key.
 */
package track;

import android.text.TextUtils;

import cn.thinkingdata.analytics.TDConfig;
import cn.thinkingdata.analytics.encrypt.TDSecreteKey;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PayloadEncryptor {

    private final TDConfig config;
    /**
     * These are the candidates for findEncryptor; the constructor registers one DefaultEncryptor.
     */
    private final List<Encryptor> encryptors = new ArrayList<>();
    private Encryptor encryptor;

    /**
     * 多例对象缓存，相同APP ID的实例为1个
     */
    private static final Map<String, PayloadEncryptor> instances = new HashMap<>();

    private PayloadEncryptor(TDConfig config) {
        this.config = config;
        encryptors.add(new DefaultEncryptor());
    }

    /**
     * 获取互斥缓存中的实例
     */
    public static PayloadEncryptor getInstance(String appId) {
        synchronized (instances) {
            // Returns null for an app ID that getOrCreate has not registered.
            return instances.get(appId);
        }
    }

    /**
     * 获取多例
     *
     * @param appId  唯一ID
     * @param config 接入配置
     */
    public static PayloadEncryptor getOrCreate(String appId, TDConfig config) {
        synchronized (instances) {
            PayloadEncryptor payloadEncryptor = instances.get(appId);
            // Lookup and insertion share one lock, so concurrent callers with the same app ID get
            // one instance. A config passed later for an existing app ID is ignored.
            if (payloadEncryptor == null) {
                payloadEncryptor = new PayloadEncryptor(config);
                instances.put(appId, payloadEncryptor);
            }
            return payloadEncryptor;
        }
    }

    /**
     * 验证加密器属性
     */
    private boolean isIncomplete(Encryptor encryptor) {
        return TextUtils.isEmpty(encryptor.asymmetricType()) || TextUtils.isEmpty(encryptor.symmetricType());
    }

    /**
     * 验证TD密钥数据有效性
     */
    private boolean isKeyMissing(TDSecreteKey secreteKey) {
        return secreteKey == null || TextUtils.isEmpty(secreteKey.publicKey);
    }

    /**
     * 获取匹配的加密器，多种算法缓存，适配目标版本 数据加密秘钥 的变更
     */
    Encryptor findEncryptor(TDSecreteKey secreteKey) {
        if (isKeyMissing(secreteKey)) {
            return null;
        }
        // 遍历获取属性匹配的加密器
        for (Encryptor encryptor : encryptors) {
            if (encryptor != null && matchesKey(encryptor, secreteKey)) {
                return encryptor;
            }
        }
        return null;
    }

    /**
     * 加密数据
     *
     * @param data 原始payload对象
     */
    public JSONObject encrypt(final JSONObject data) {
        try {
            if (config == null) {
                return data;
            }
            TDSecreteKey secreteKey = config.getSecreteKey();
            if (isKeyMissing(secreteKey)) {
                return data;
            }
            // 验证变更
            if (!matchesKey(encryptor, secreteKey)) {
                encryptor = findEncryptor(secreteKey);
            }
            if (encryptor == null) {
                return data;
            }
            // 去除公钥的算法前缀
            String publicKey = secreteKey.publicKey;
            if (publicKey.startsWith("EC:")) {
                // Only the "EC:" prefix is removed: "EC:xyz" becomes "xyz", and other keys pass
                // through as they are.
                publicKey = publicKey.substring(publicKey.indexOf(":") + 1);
            }
            final String ekey = encryptor.encryptKey(publicKey);
            if (TextUtils.isEmpty(ekey)) {
                return data;
            }
            // 加密数据
            final String payload = encryptor.encryptData(data.toString());
            if (TextUtils.isEmpty(payload)) {
                return data;
            }
            // 重组数据
            JSONObject finalJson = new JSONObject();
            finalJson.put("ekey", ekey);
            // The result replaces the event. ekey holds the encrypted key, pkv the key version,
            // and payload the encrypted JSON text.
            finalJson.put("pkv", secreteKey.version);
            finalJson.put("payload", payload);
            return finalJson;
        } catch (Exception e) {// 异常处理
            // Any exception, including one from the encryptor or JSONObject.put, falls back to the
            // plain data.
            return data;
        }
    }

    /**
     * 匹配密钥加密算法
     *
     * @param encryptor 加密器
     * @param secreteKey 数据加密秘钥
     * */
    boolean matchesKey(Encryptor encryptor, TDSecreteKey secreteKey) {
        // Returns false for a null encryptor, a missing public key or an encryptor with an empty
        // algorithm name. Otherwise both algorithm names must match exactly, case included.
        return encryptor != null && !isKeyMissing(secreteKey) && !isIncomplete(encryptor)
                && encryptor.asymmetricType().equals(secreteKey.asymmetricEncryption)
                && encryptor.symmetricType().equals(secreteKey.symmetricEncryption);
    }
}
