/*
 * Uploads a role or session snapshot from a SessionMetrics in one POST, filling each role and
 * server parameter from a metrics getter and reporting null on success.
 */
package app.api;

import android.text.TextUtils;

import app.api2.ApiRequest;
import app.api2.JsonCallback;
import app.api2.ResultCallback;
import app.model.SessionMetrics;
import session.SdkSession;

import org.json.JSONObject;

public class RoleApi {

    public static void uploadRole(SessionMetrics info, final ResultCallback callback) {
        new ApiRequest.ApiRequestBuilder("/user/role/upload")
                .addParam("type", String.valueOf(info.getErrorCode()))
                .addParam("uid", info.getDeviceModel())
                .addParam("serverID", TextUtils.isEmpty(info.getOsVersion()) ? "" : info.getOsVersion())
                .addParam("serverName", TextUtils.isEmpty(info.getCarrier()) ? "" : info.getCarrier())
                .addParam("roleID", TextUtils.isEmpty(info.getNetworkType()) ? "" : info.getNetworkType())
                .addParam("roleName", TextUtils.isEmpty(info.getLocale()) ? "" : info.getLocale())
                .addParam("roleLevel", TextUtils.isEmpty(info.getAppVersion()) ? "0" : info.getAppVersion())
                .addParam("vip", TextUtils.isEmpty(info.getCountry()) ? "0" : info.getCountry())
                .addParam("createTime", String.valueOf(info.getSessionStart()))
                .addParam("lastLevelUpTime", String.valueOf(info.getSessionEnd()))
                .addParam("extraData", TextUtils.isEmpty(info.getSessionTag()) ? "" : info.getSessionTag())
                .addParam("channelID", String.valueOf(SdkSession.getInstance().getConfigVersion()))
                .build()
                .post(new JsonCallback() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        callback.onSuccess(null);
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        callback.onError(errorCode, errorMessage);
                    }
                });
    }
}
