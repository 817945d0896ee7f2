/*
 * Uploads a batch of client log entries in one POST and reports success with a null result.
 */
package app.api;

import app.api2.ApiRequest;
import app.api2.JsonCallback;
import app.api2.ResultCallback;

import org.json.JSONArray;
import org.json.JSONObject;

public class LogApi {

    public static void uploadLog(JSONArray logArray, final ResultCallback callback) {
        new ApiRequest.ApiRequestBuilder("/server/sdkclient/log")
                .addParam("json", logArray.toString())
                .build()
                .post(new JsonCallback() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        callback.onSuccess(null);
                    }

                    @Override
                    public void onError(int errorCode, String msg) {
                        callback.onError(errorCode, msg);
                    }
                });
    }
}
