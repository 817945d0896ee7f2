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
                .addParam("type", String.valueOf(info.getType()))
                .addParam("uid", info.getUid())
                .addParam("serverID", TextUtils.isEmpty(info.getServerId()) ? "" : info.getServerId())
                .addParam("serverName", TextUtils.isEmpty(info.getServerName()) ? "" : info.getServerName())
                .addParam("roleID", TextUtils.isEmpty(info.getRoleId()) ? "" : info.getRoleId())
                .addParam("roleName", TextUtils.isEmpty(info.getRoleName()) ? "" : info.getRoleName())
                .addParam("roleLevel", TextUtils.isEmpty(info.getRoleLevel()) ? "0" : info.getRoleLevel())
                .addParam("vip", TextUtils.isEmpty(info.getVip()) ? "0" : info.getVip())
                .addParam("createTime", String.valueOf(info.getCreateTime()))
                .addParam("lastLevelUpTime", String.valueOf(info.getLastLevelUpTime()))
                .addParam("extraData", TextUtils.isEmpty(info.getExtraData()) ? "" : info.getExtraData())
                .addParam("channelID", String.valueOf(SdkSession.getInstance().getConfigVersion()))
                .build()
                .send(new JsonCallback() {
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
