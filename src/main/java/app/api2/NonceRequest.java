/*
 * Sends requests to an absolute URL through HttpClient and reports the JSON reply through a
 * JsonCallback. A NonceRequestBuilder collects the URL and params, and get sends the params
 * through requestRaw without a nonce. post and get pass the reply to handleResponse, which splits
 * on the "code" field, whereas getJson hands the whole parsed body to onSuccess. Transport
 * failures report -3 and unparsable replies report -4.
 */
package app.api2;

import android.text.TextUtils;

import app.analytics3.AnalyticsManager;
import http.HttpCallback;
import http.HttpClient;
import logging.Logger2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Unsigned request whose post and getJson add a random "rn" nonce. Unlike ApiRequest, it does no
 * URL resolution, server time sync or sign check.
 */
public class NonceRequest {
   private String url;
   private Map params;

   /**
    * Keeps a caller-supplied "rn"; otherwise stores Math.random() as a decimal string in [0, 1),
    * so repeated calls on one request reuse the first nonce.
    */
   private void addNonce() {
      if(this.params == null) {
         this.params = new HashMap();
      }

      if(!this.params.containsKey("rn")) {
         String nonce = String.valueOf(Math.random());
         this.params.put("rn", nonce);
      }

   }

   /**
    * A missing "code" defaults to 1 and so counts as an error. Exceptions from parsing or from
    * callback.onSuccess both become onError(-4) plus a parse-error event with the unresolved URL.
    */
   private void handleResponse(String content, JsonCallback callback) {
      try {
         JSONObject response = new JSONObject(content);
         int code = response.optInt("code", 1);
         String message = response.optString("msg", "");
         if(code == 0) {
            callback.onSuccess(response);
         } else {
            callback.onError(code, message);
         }
      } catch (Exception e) {
         Logger2.warn("SFSDK", "The response parse failed. The url is " + this.url + ", content is " + content + '\n' + e);
         callback.onError(-4, e.getMessage());
         AnalyticsManager.getInstance().dispatchSdkParseError(this.url, content, e.getMessage());
      }

   }

   /**
    * With a null callback a reply is only logged when debug is enabled, and failures are dropped.
    */
   public void post(final JsonCallback callback) {
      this.addNonce();
      HttpClient.getInstance().requestPost(this.url, this.params, new HttpCallback() {
         @Override
         public void onError() {
            if(callback != null) {
               callback.onError(-3, null);
            }

         }

         @Override
         public void onSuccess(String content, long duration) {
            if(callback != null) {
               NonceRequest.this.handleResponse(content, callback);
            } else if(Logger2.debugEnabled) {
               Logger2.debug("SFSDK", "The api request result. url:" + NonceRequest.this.url + "; result:" + content);
            }

         }
      });
   }

   /**
    * Sends the params unchanged through requestRaw; the reply is handled as in post.
    */
   public void get(final JsonCallback callback) {
      HttpClient.getInstance().requestRaw(this.url, this.params, new HttpCallback() {
         @Override
         public void onError() {
            if(callback != null) {
               callback.onError(-3, null);
            }

         }

         @Override
         public void onSuccess(String content, long duration) {
            if(callback != null) {
               NonceRequest.this.handleResponse(content, callback);
            } else if(Logger2.debugEnabled) {
               Logger2.debug("SFSDK", "The api request result. url:" + NonceRequest.this.url + "; result:" + content);
            }

         }
      });
   }

   /**
    * The reply's "code" is not checked: any body that parses as JSON goes to onSuccess. Only a
    * parse failure or an exception from onSuccess becomes onError(-4).
    */
   public void getJson(final JsonCallback callback) {
      this.addNonce();
      HttpClient.getInstance().getJsonClient().requestJson(this.url, this.params, new HttpCallback() {
         @Override
         public void onError() {
            if(callback != null) {
               callback.onError(-3, null);
            }

         }

         @Override
         public void onSuccess(String content, long duration) {
            if(callback != null) {
               try {
                  callback.onSuccess(new JSONObject(content));
               } catch (Exception e) {
                  Logger2.error("SFSDK", "The api request failed", e);
                  callback.onError(-4, e.getMessage());
                  AnalyticsManager.getInstance().dispatchSdkParseError(NonceRequest.this.url, content, e.getMessage());
               }
            } else if(Logger2.debugEnabled) {
               Logger2.debug("SFSDK", "The api request result. url:" + NonceRequest.this.url + "; result:" + content);
            }

         }
      });
   }

   private NonceRequest() {
   }

   public static class NonceRequestBuilder {
      private final Map params;
      private final String url;

      public NonceRequestBuilder(String url) {
         this.url = url;
         this.params = new HashMap();
      }

      /**
       * Drops an empty or null key or value without logging, unlike ApiRequestBuilder.
       */
      public NonceRequest.NonceRequestBuilder addParam(String key, String value) {
         if(!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            this.params.put(key, value);
         }

         return this;
      }

      /**
       * The request shares the builder's map, so later addParam calls and the nonce affect both.
       */
      public NonceRequest build() {
         NonceRequest request = new NonceRequest();
         request.url = this.url;
         request.params = this.params;
         return request;
      }
   }
}
