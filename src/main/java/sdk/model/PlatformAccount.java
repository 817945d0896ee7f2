/*
 * Holds the account data gathered at login. Only the account ID, login type, token and display
 * name can be read back, while email, product and photo URL have setters only.
 */
package sdk.model;

import app.model.Dimensions;

/**
 * Mutable holder; every field stays null or 0 until its setter is called.
 */
public class PlatformAccount {

    private String accountId;

    private Dimensions product;

    /**
     * 0 until setLoginType is called, so a 0 cannot be told apart from an account that was never
     * given a type.
     */
    private int loginType;
    private String email;
    private String token;
    private String displayName;
    private String photoUrl;

    public String getAccountId() {
        return this.accountId;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setProduct(Dimensions product) {
        this.product = product;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return this.token;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }
}
