/*
 * Fetches the domain configuration and probes single domains, both through NonceRequest with a
 * JSON callback that adapts the reply for a ResultCallback. requestDomains turns each entry under
 * "data" into a UrlConfig keyed by its name, stores the "gameServerIp" string in the SdkSession
 * singleton, then reports the map. testDomain passes the reply from one domain's test path
 * straight through. Failures from either request are logged under the "SFSDK" tag and then
 * forwarded with their code and message.
 */
package app.api;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import app.api2.JsonCallback;
import app.api2.NonceRequest;
import app.api2.ResultCallback;
import logging.Logger2;
import session.SdkSession;
import sdk.model.UrlConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class DomainApi {

    public static void requestDomains(String url, final ResultCallback callback) {
        new NonceRequest.NonceRequestBuilder(url)
                .build()
                .post(new JsonCallback() {
                    @Override
                    public void onSuccess(JSONObject response) throws JSONException {
                        JSONObject domainsObj = response.optJSONObject("data");
                        // A missing or empty "data" object is reported as error -2 with no
                        // message, and the session's server IPs are left unchanged.
                        if (domainsObj == null || domainsObj.length() == 0) {
                            callback.onError(-2, null);
                            return;
                        }
                        // LinkedHashMap keeps the keys in the order the JSON iterator yields them.
                        // getJSONObject throws JSONException when a value is not an object, which
                        // ends onSuccess before the session update and the callback.
                        Map<String, UrlConfig> configMap = new LinkedHashMap<>();
                        Iterator<String> iterator = domainsObj.keys();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            JSONObject value = domainsObj.getJSONObject(key);
                            configMap.put(key, new UrlConfig(value));
                        }
                        // This runs before onSuccess so the callback already sees the new value;
                        // optString stores "" when the field is absent.
                        SdkSession.getInstance().setGameServerIps(response.optString("gameServerIp"));
                        callback.onSuccess(configMap);
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        Logger2.log("SFSDK", "Request domain failed. code:" + errorCode + ", message:" + errorMessage);
                        callback.onError(errorCode, errorMessage);
                    }
                });
    }

    public static void testDomain(final String domain, final ResultCallback callback) {
        // The path is appended directly, so a domain ending in "/" produces a double slash.
        new NonceRequest.NonceRequestBuilder(domain + "/test/uid")
                .build()
                .get(new JsonCallback() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        callback.onSuccess(data);
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        Logger2.log("SFSDK", "Domain " + domain + " route failed. code:" + errorCode + ", message:" + errorMessage);
                        callback.onError(errorCode, errorMessage);
                    }
                });
    }
}
