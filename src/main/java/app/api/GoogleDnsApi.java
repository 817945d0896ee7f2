/*
 * Resolves a host's A record through the public Google DNS JSON endpoint and wraps the reply,
 * together with the host, in a DnsResponse for the caller. The request is sent with getJson, and
 * failures are logged with the host before being forwarded.
 */
package app.api;

import android.text.TextUtils;

import app.api2.JsonCallback;
import app.api2.NonceRequest;
import app.api2.ResultCallback;
import app.dns.DnsResponse;
import logging.Logger2;
import session.SdkSession;
import config.InitConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleDnsApi {

    public static void resolveHost(final String host, final ResultCallback callback) {
        NonceRequest.NonceRequestBuilder builder = new NonceRequest.NonceRequestBuilder("https://dns.google/resolve")
                .addParam("name", host)
                .addParam("type", "A");
        InitConfig initConfig = SdkSession.getInstance().getConfig();
        // The client subnet hint is added only when the session holds a config and its subnet is
        // non-empty; otherwise the query carries just name and type.
        if (initConfig != null && !TextUtils.isEmpty(initConfig.getClientSubnet())) {
            builder.addParam("edns_client_subnet", initConfig.getClientSubnet());
        }
        builder.build()
                .getJson(new JsonCallback() {
                    @Override
                    public void onSuccess(JSONObject response) throws JSONException {
                        callback.onSuccess(new DnsResponse(host, response));
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        Logger2.log("SFSDK", "Host " + host + " request Google DNS failed. code:" + errorCode + ", message:" + errorMessage);
                        callback.onError(errorCode, errorMessage);
                    }
                });
    }
}
