/*
 * Builds signed HTTP calls to the server and turns their JSON replies into callback results. A
 * caller fills an ApiRequestBuilder with a path, a host type and params, then calls get or post.
 * Either one first adds appID, timestamp and sign to the params, resolves the path against the
 * current domain's base URL, and hands the request to HttpClient. Replies go through
 * handleResponse, which syncs server time, sends code 0 to onSuccess and every other code to
 * onError, with extra steps for code 1023 and for sign mismatches. Transport failures report -3
 * and unparsable replies report -4.
 */
package app.api2;

import android.text.TextUtils;
import android.util.Pair;

import app.analytics3.AnalyticsManager;
import app.model.EventData;
import app.session.SdkManager;
import app.util.SignHelper;
import http.HttpCallback;
import http.HttpClient;
import logging.Logger2;
import session.SdkSession;
import sdk.model.ServerTimeSync;
import sdk.model.UrlConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiRequest {
   /**
    * Selects the base URL in getBaseUrl: 3 uses the customer URL, 2 the file URL, and any other
    * value the API URL.
    */
   private int type;
   private String url;
   private Map params;
   /**
    * Pair from SignHelper.sign: its first element becomes the "sign" param, and both elements go
    * into the mismatch analytics event; it stays null when the caller supplied its own sign.
    */
   private Pair sign;

   /**
    * Maps the reply's "data" object into an EventData; returns null when "data" is absent or lacks
    * "uid", because getString throws and the catch turns that into null.
    */
   private static EventData parseLoginInfo(JSONObject response) {
      EventData info;
      try {
         JSONObject data = response.optJSONObject("data");
         if(data == null) {
            return null;
         }

         info = new EventData();
         info.setEventName(data.getString("uid"));
         info.setEventSource(data.optString("token"));
         info.setSessionId(data.optString("name"));
         info.setEventParams(data.optString("countryCode"));
         info.setEventType(data.optString("loginName", ""));
         info.setSent(data.optInt("newAccount", 0));
         // An empty token falls back to the uid, e.g. data {"uid":"42"} with no token gives source
         // "42".
         if(TextUtils.isEmpty(info.getEventSource())) {
            info.setEventSource(info.getEventName());
         }
      } catch (JSONException e) {
         Logger2.error("SFSDK", "Login failed. response parse failed with exception.", e);
         return null;
      }

      return info;
   }

   /**
    * Must run before sending. appID and timestamp are put first so the signature covers them, and
    * "sign" is put last so it is not part of its own input. Keys the caller already set are kept,
    * and a caller-supplied sign skips signing and leaves this.sign null.
    */
   private void addCommonParams() {
      if(this.params == null) {
         this.params = new HashMap();
      }

      if(!this.params.containsKey("appID")) {
         this.params.put("appID", SdkSession.getInstance().getAppKey());
      }

      if(!this.params.containsKey("timestamp")) {
         // Seconds, not milliseconds: 5999 ms gives "5".
         this.params.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000L));
      }

      if(!this.params.containsKey("sign")) {
         this.sign = SignHelper.sign(this.params, SdkSession.getInstance().getAppSecret());
         this.params.put("sign", this.sign.first);
      }

   }

   /**
    * Reports only code 1 with message "sign not matched" in any letter case. The event carries the
    * sent sign and the signed string when this request computed them, otherwise an empty map.
    */
   private void checkSignError(int code, String message) {
      if(code == 1 && "sign not matched".equalsIgnoreCase(message)) {
         HashMap data = new HashMap();
         if(this.sign != null) {
            data.put("sign", this.sign.first);
            data.put("sign_string", this.sign.second);
         }

         AnalyticsManager.getInstance().trackEvent("sdk_sign_not_matched", data, null);
      }

   }

   private void handleResponse(String content, JsonCallback callback, long duration) {
      try {
         JSONObject response = new JSONObject(content);
         int code = response.optInt("code", 1);
         String message = response.optString("msg", "");
         // A missing serverTime yields Long.MIN_VALUE, which fails the positive check, so no time
         // sync happens.
         long serverTime = response.optLong("serverTime", Long.MIN_VALUE);
         if(serverTime > 0L) {
            ServerTimeSync tracker = SdkSession.getInstance().getTracker();
            tracker.setOffset(serverTime);
            tracker.update(serverTime, duration);
         }

         if(code == 0) {
            callback.onSuccess(response);
         } else if(code == 1023) {
            // The parsed login data, or null when it can't be parsed, is stored as the pending
            // account before the error reaches the caller.
            SdkManager.getInstance2().setPendingAccount(parseLoginInfo(response));
            callback.onError(code, message);
         } else {
            callback.onError(code, message);
            this.checkSignError(code, message);
         }
      } catch (Exception e) {
         // Any exception lands here, including one thrown by callback.onSuccess, so a caller can
         // get onError(-4) after onSuccess has started; the analytics report gets the resolved
         // URL.
         Logger2.warn("SFSDK", "The response parse failed. The url is " + this.url + ", content is " + content + '\n' + e);
         callback.onError(-4, e.getMessage());
         AnalyticsManager.getInstance().dispatchSdkParseError(this.resolveUrl(this.url), content, e.getMessage());
      }

   }

   /**
    * Trailing slashes are stripped so resolveUrl can join with a leading slash; a base ending in
    * "//" loses both. No current domain gives an empty base, which leaves a bare path.
    */
   private String getBaseUrl() {
      UrlConfig config = SdkSession.getInstance().getCurrentDomain();
      if(config == null) {
         return "";
      } else {
         String baseUrl;
         if(this.type == 3) {
            baseUrl = config.getCustomerUrl();
         } else if(this.type == 2) {
            baseUrl = config.getFileUrl();
         } else {
            baseUrl = config.getApiUrl();
         }

         while(!TextUtils.isEmpty(baseUrl) && baseUrl.endsWith("/")) {
            baseUrl = baseUrl.substring(0, baseUrl.length() - 1);
         }

         return baseUrl;
      }
   }

   /**
    * An empty path yields the base URL itself, and a path starting with "http" is used as is. Any
    * other path gets a leading slash if it lacks one, so "v1/login" becomes base + "/v1/login".
    */
   protected String resolveUrl(String path) {
      if(TextUtils.isEmpty(path)) {
         path = this.getBaseUrl();
      } else if(!path.startsWith("http") && !path.startsWith("https")) {
         if(!path.startsWith("/")) {
            path = "/" + path;
         }

         path = this.getBaseUrl() + path;
      }

      return path;
   }

   /**
    * Adds the common params to this object's map, so a second call on the same request reuses the
    * first timestamp and sign. With a null callback a reply is only logged when debug is enabled,
    * and a failure is dropped.
    */
   public void get(final JsonCallback callback) {
      this.addCommonParams();
      HttpClient.getInstance().requestGet(this.resolveUrl(this.url), this.params, new HttpCallback() {
         @Override
         public void onError() {
            if(callback != null) {
               callback.onError(-3, null);
            }

         }

         @Override
         public void onSuccess(String content, long duration) {
            if(callback != null) {
               ApiRequest.this.handleResponse(content, callback, duration);
            } else if(Logger2.debugEnabled) {
               Logger2.debug("SFSDK", "The api request result. url:" + ApiRequest.this.url + "; result:" + content);
            }

         }
      });
   }

   /**
    * Same flow as get, sent through requestPost.
    */
   public void post(final JsonCallback callback) {
      this.addCommonParams();
      HttpClient.getInstance().requestPost(this.resolveUrl(this.url), this.params, new HttpCallback() {
         @Override
         public void onError() {
            if(callback != null) {
               callback.onError(-3, null);
            }

         }

         @Override
         public void onSuccess(String content, long duration) {
            if(callback != null) {
               ApiRequest.this.handleResponse(content, callback, duration);
            } else if(Logger2.debugEnabled) {
               Logger2.debug("SFSDK", "The api request result. url:" + ApiRequest.this.url + "; result:" + content);
            }

         }
      });
   }

   private ApiRequest() {
   }

   public static class ApiRequestBuilder {
      private final Map params;
      private final String url;
      private final int type;

      /**
       * Defaults the host type to 1, which getBaseUrl treats as the API URL.
       */
      public ApiRequestBuilder(String url) {
         this(url, 1);
      }

      public ApiRequestBuilder(String url, int type) {
         this.url = url;
         this.type = type;
         this.params = new HashMap();
      }

      /**
       * Skips an empty or null key or value, logging it only when debug is enabled; returns this
       * for chaining.
       */
      public ApiRequest.ApiRequestBuilder addParam(String key, String value) {
         if(!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            this.params.put(key, value);
         } else if(Logger2.debugEnabled) {
            Logger2.debug("SFSDK", "ApiRequest ignore a null param. key:" + key + "; value:" + value);
         }

         return this;
      }

      /**
       * The request takes the builder's map itself, so later addParam calls and the common params
       * added by get or post are shared between the two.
       */
      public ApiRequest build() {
         ApiRequest request = new ApiRequest();
         request.url = this.url;
         request.type = this.type;
         request.params = this.params;
         return request;
      }
   }
}
