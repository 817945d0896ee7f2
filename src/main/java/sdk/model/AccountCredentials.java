/*
 * Holds an account name and password and converts them to and from a JSON object with the keys
 * account and password.
 */
package sdk.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 表示用户账户名和密码
 *
 */
public class AccountCredentials {
    private String account;
    private String password;

    public AccountCredentials() {
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();

        json.put("account", this.account);
        json.put("password", this.password);

        return json;
    }

    public AccountCredentials(JSONObject json) {
        // optString turns a missing key into an empty string rather than null, for both fields.
        this.account = json.optString("account");
        this.password = json.optString("password");
    }

    public AccountCredentials(String account, String password) {
        this.account = account;
        this.password = password;
    }

    /**
     * 返回账户名
     *
     * @return 表示账户名的字符串
     */
    public String getAccount() {
        return account;
    }

    /**
     * 返回用户密码
     *
     * @return 表示用户密码的字符串
     */
    public String getPassword() {
        return password;
    }
}
