/*
 * Holds the service URLs for one domain entry and converts them to and from JSON; DomainConfig
 * stores these keyed by domain id.
 */
package sdk.model;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UrlConfig {
    private String apiUrl;
    private String customerUrl;

    private String fileUrl;
    private String imgUrl;
    private String gameStaticUrl;
    private String gameServerUrl;

    public UrlConfig(JSONObject json) throws JSONException {
        // apiUrl, imgUrl, fileUrl and customerUrl are required and throw JSONException when
        // missing; the two game URLs are optional and become empty strings.
        this.apiUrl = json.getString("apiUrl");
        this.imgUrl = json.getString("imgUrl");
        this.fileUrl = json.getString("fileUrl");
        this.customerUrl = json.getString("customerUrl");

        this.gameStaticUrl = json.optString("gameStaticUrl");
        this.gameServerUrl = json.optString("gameServerUrl");
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();

        json.put("apiUrl", apiUrl);
        json.put("imgUrl", imgUrl);
        json.put("fileUrl", fileUrl);
        json.put("customerUrl", customerUrl);
        json.put("gameStaticUrl", gameStaticUrl);
        json.put("gameServerUrl", gameServerUrl);

        return json;
    }

    public String getApiUrl() {
        return apiUrl;
    }

    public String getCustomerUrl() {
        return customerUrl;
    }

    public String getFileUrl() {
        return fileUrl;
    }


    public String getGameServerUrl() {
        return gameServerUrl;
    }

    public String getGameStaticUrl() {
        return gameStaticUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public boolean isValid() {
        // Only apiUrl and customerUrl are checked, so empty image, file or game URLs still count
        // as valid.
        return !(TextUtils.isEmpty(this.apiUrl) || TextUtils.isEmpty(this.customerUrl));
    }
}
