/*
 * Wraps two POST calls to the gift endpoints, each sending the uid and reporting through the
 * caller's ResultCallback. receiveGift passes back the "data" field as a string, and getGiftList
 * maps each element of the "data" array to a GiftCode. Errors are forwarded unchanged with their
 * code and message.
 */
package app.api;

import java.util.ArrayList;
import java.util.List;

import app.api2.ApiRequest;
import app.api2.JsonCallback;
import app.api2.ResultCallback;
import sdk.model.GiftCode;

import org.json.JSONArray;
import org.json.JSONObject;

public class GiftApi {

    public static void receiveGift(String uid, String giftID, final ResultCallback callback) {
        new ApiRequest.ApiRequestBuilder("/gift/receiveGift")
                .addParam("uid", uid)
                .addParam("giftID", giftID)
                .build()
                .post(new JsonCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        // optString yields "" when "data" is absent, so success never delivers
                        // null here.
                        String code = response.optString("data");
                        callback.onSuccess(code);
                    }

                    @Override
                    public void onError(int errorCode, String msg) {
                        callback.onError(errorCode, msg);
                    }
                });
    }

    public static void getGiftList(String uid, final ResultCallback callback) {
        new ApiRequest.ApiRequestBuilder("/gift/getListByUid")
                .addParam("uid", uid)
                .build()
                .post(new JsonCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        JSONArray array = response.optJSONArray("data");
                        List<GiftCode> list = new ArrayList<>();
                        // A missing or empty array gives an empty list rather than an error.
                        if (array != null && array.length() > 0) {
                            for (int i=0; i<array.length(); i++) {
                                // optJSONObject returns null for an element that is not an object,
                                // and that null is passed to the GiftCode constructor as is.
                                list.add(new GiftCode(array.optJSONObject(i)));
                            }
                        }
                        callback.onSuccess(list);
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        callback.onError(errorCode, errorMessage);
                    }
                });
    }
}
