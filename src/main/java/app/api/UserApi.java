/*
 * Wraps account-related server endpoints in static methods. Each builds a POST request from its
 * arguments, usually with device and channel fields added, and turns the JSON reply into a
 * ResultCallback result. Every method follows the same path: ApiRequestBuilder collects named
 * string parameters, build() makes the request, and post() hands the reply to an anonymous
 * JsonCallback whose onError passes the code and message on unchanged. Replies that carry a login
 * session go through parseUserSession, which maps the reply's "data" object onto an EventData.
 * Callers later send that EventData back: uid from getEventName, token from getEventSource, name
 * from getSessionId and account type from getAttempts. Most handlers that read "data" report error
 * -2 with a null message when it is absent.
 */
package app.api;

import android.app.Application;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import config.InitConfig;
import app.core.AppContext;
import app.util.DeviceInfo;
import sdk.model.PlatformAccount;
import sdk.model.SurveyConfig;
import sdk.model.TimeSpan;
import app.api2.ApiRequest;
import app.api2.ApiRequest.ApiRequestBuilder;
import app.api2.JsonCallback;
import app.api2.ResultCallback;
import app.model.EventData;
import app.model.InstallInfo;
import app.model.SessionMetrics;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import session.SdkSession;

/**
 * Holds only static methods and no fields, so nothing is kept between calls; channel and device
 * values are fetched through SdkSession and DeviceInfo on every call.
 */
public class UserApi
{
    /**
     * Posts uid, email and verification code, plus device and channel. The reply body is ignored
     * and success passes null, so callers learn only whether the call succeeded.
     */
    public static void bindEmail(String uid, String email, String code, final ResultCallback callback)
    {
        // Each call builds a new request. build() must come after the addParam chain and post()
        // sends it; the methods return nothing, so the callback is the only way a result comes
        // back.
        new ApiRequestBuilder("/usersf/sofishbindemail")
                .addParam("uid", uid)
                .addParam("email", email)
                .addParam("code", code)
                .addParam("deviceID", DeviceInfo.getDeviceId())
                .addParam("channelID", String.valueOf(SdkSession.getInstance().getChannelId()))
                .build()
                .post(new JsonCallback()
                {
                    @Override
                    public void onSuccess(JSONObject json)
                    {
                        // json is never read here; any reply that reaches onSuccess counts as
                        // success.
                        callback.onSuccess(null);
                    }

                    @Override
                    public void onError(int code, String msg)
                    {
                        // Server or transport errors pass through with their original code and
                        // message; no mapping happens in this class.
                        callback.onError(code, msg);
                    }
                });
    }

    /**
     * Sends exactly the fields bindEmail sends, to the delete-bind endpoint, and likewise reports
     * success with null.
     */
    public static void deleteBindEmail(String uid, String email, String code, final ResultCallback callback)
    {
        new ApiRequestBuilder("/usersf/sofishdeletebindemail")
                .addParam("uid", uid)
                .addParam("email", email)
                .addParam("code", code)
                .addParam("deviceID", DeviceInfo.getDeviceId())
                .addParam("channelID", String.valueOf(SdkSession.getInstance().getChannelId()))
                .build()
                .post(new JsonCallback()
                {
                    @Override
                    public void onSuccess(JSONObject json)
                    {
                        callback.onSuccess(null);
                    }

                    @Override
                    public void onError(int code, String msg)
                    {
                        callback.onError(code, msg);
                    }
                });
    }

    /**
     * Sends only credentials plus device and channel. The reply is parsed as a type-7 session, the
     * same as loginWithPassword and register.
     */
    public static void bindAccount(String username, String password, final ResultCallback callback)
    {
        // Unlike bindEmail, no uid is sent; only the username and password identify the account in
        // the request.
        new ApiRequestBuilder("/usersf/sofishbind")
                .addParam("username", username)
                .addParam("password", password)
                .addParam("deviceID", DeviceInfo.getDeviceId())
                .addParam("channelID", String.valueOf(SdkSession.getInstance().getChannelId()))
                .build()
                .post(new JsonCallback()
                {
                    @Override
                    public void onSuccess(JSONObject json) throws JSONException
                    {
                        // Type 7 is fixed here and not read from the reply, so getAttempts() on
                        // the result is 7 even when the reply's displayType differs.
                        EventData session = parseUserSession(7, json);
                        if (session != null)
                        {
                            callback.onSuccess(session);
                        }
                        else
                        {
                            // -2 marks a reply without a "data" object; msg is null, so callers
                            // that show a message must supply their own text.
                            callback.onError(-2, null);
                        }
                    }

                    @Override
                    public void onError(int code, String msg)
                    {
                        callback.onError(code, msg);
                    }
                });
    }

    /**
     * Sends the platform account in info as accountType, accountID, loginName and extraData,
     * together with the current session's uid, token, name and type under the keys uid, token,
     * oldName and oldAccountType.
     */
    public static void platformBind(final PlatformAccount info, EventData currentSession, final ResultCallback callback)
    {
        new ApiRequestBuilder("/user/platformBind")
                .addParam("accountType", String.valueOf(info.getLoginType()))
                .addParam("accountID", info.getAccountId())
                .addParam("loginName", info.getDisplayName())
                .addParam("extraData", info.getToken())
                .addParam("uid", currentSession.getEventName())
                .addParam("token", currentSession.getEventSource())
                .addParam("oldName", currentSession.getSessionId())
                .addParam("oldAccountType", String.valueOf(currentSession.getAttempts()))
                .addParam("deviceID", DeviceInfo.getDeviceId())
                .addParam("channelID", String.valueOf(SdkSession.getInstance().getChannelId()))
                .build()
                .post(new JsonCallback()
                {
                    @Override
                    public void onSuccess(JSONObject json) throws JSONException
                    {
                        // The new session takes the platform account's type, not currentSession's;
                        // for example, binding a type-3 platform account to a type-7 session
                        // yields getAttempts() == 3.
                        EventData session = parseUserSession(info.getLoginType(), json);
                        if (session != null)
                        {
                            callback.onSuccess(session);
                        }
                        else
                        {
                            callback.onError(-2, null);
                        }
                    }

                    @Override
                    public void onError(int code, String msg)
                    {
                        callback.onError(code, msg);
                    }
                });
    }

    /**
     * The resulting session is typed by info.getLoginType(), so the same method serves every
     * platform.
     */
    public static void platformLogin(final PlatformAccount info, final ResultCallback callback)
    {
        new ApiRequestBuilder("/user/platformLogin")
                .addParam("accountType", String.valueOf(info.getLoginType()))
                .addParam("accountID", info.getAccountId())
                .addParam("loginName", info.getDisplayName())
                .addParam("extraData", info.getToken())
                .addParam("deviceID", DeviceInfo.getDeviceId())
                .addParam("channelID", String.valueOf(SdkSession.getInstance().getChannelId()))
                .build()
                .post(new JsonCallback()
                {
                    @Override
                    public void onSuccess(JSONObject json) throws JSONException
                    {
                        // info is final so this callback can use it. getLoginType() is read when
                        // the reply arrives, not when the request was built.
                        EventData session = parseUserSession(info.getLoginType(), json);
                        if (session != null)
                        {
                            callback.onSuccess(session);
                        }
                        else
                        {
                            callback.onError(-2, null);
                        }
                    }

                    @Override
                    public void onError(int code, String msg)
                    {
                        callback.onError(code, msg);
                    }
                });
    }

    /**
     * The returned session is always typed 2, whatever the account's type. No deviceID
     * or channelID is sent.
     */
    public static void upgradeAccount(EventData account, String newEmail, String password, String code, final ResultCallback callback)
    {
        new ApiRequestBuilder("/user/upgrade")
                .addParam("email", newEmail)
                .addParam("password", password)
                .addParam("code", code)
                .addParam("uid", account.getEventName())
                .addParam("token", account.getEventSource())
                .build()
                .post(new JsonCallback()
                {
                    @Override
                    public void onSuccess(JSONObject json) throws JSONException
                    {
                        // displayType in the reply still sets the session's priority; only the
                        // stored account type is pinned to 2.
                        EventData session = parseUserSession(2, json);
                        if (session != null)
                        {
                            callback.onSuccess(session);
                        }
                        else
                        {
                            callback.onError(-2, null);
                        }
                    }

                    @Override
                    public void onError(int code, String msg)
                    {
                        callback.onError(code, msg);
                    }
                });
    }

    /**
     * Posts the account's uid, name, token and type with an email and code, and reads the reply as
     * two timestamps. The token goes out under the key "sftoken", not "token" as in autoLogin.
     */
    public static void cancelAccount(EventData account, String email, String code, final ResultCallback callback)
    {
        new ApiRequestBuilder("/user/cancel")
                .addParam("uid", account.getEventName())
                .addParam("username", account.getSessionId())
                .addParam("sftoken", account.getEventSource())
                .addParam("accountType", String.valueOf(account.getAttempts()))
                .addParam("email", email)
                .addParam("code", code)
                .addParam("deviceID", DeviceInfo.getDeviceId())
                .build()
                .post(new JsonCallback()
                {
                    @Override
                    public void onSuccess(JSONObject json) throws JSONException
                    {
                        // TimeSpan holds the pair of times: the start is the reply's createTime
                        // and the end is its cancelTime.
                        TimeSpan cancelTimes = new TimeSpan();
                        // getJSONObject throws JSONException when "data" is absent, so this
                        // handler does not produce -2 as the session parsers do; the exception
                        // leaves onSuccess instead.
                        JSONObject obj = json.getJSONObject("data");
                        // optLong yields 0 for a missing field, so an absent cancelTime shows up
                        // as an end time of 0.
                        cancelTimes.setStartTime(obj.optLong("createTime"));
                        cancelTimes.setEndTime(obj.optLong("cancelTime"));
                        callback.onSuccess(cancelTimes);
                    }

                    @Override
                    public void onError(int code, String msg)
                    {
                        callback.onError(code, msg);
                    }
                });
    }

    /**
     * Posts the session's uid and type plus two optional fields taken from roleMetrics, and wraps
     * the reply's data in a SurveyConfig.
     */
    public static void getWindowConfig(EventData session, SessionMetrics roleMetrics, final ResultCallback callback)
    {
        new ApiRequestBuilder("/usersf/sofishwindowconfig")
                .addParam("uid", session.getEventName())
                .addParam("accountType", String.valueOf(session.getAttempts()))
                .addParam("roleID", (roleMetrics != null && !TextUtils.isEmpty(roleMetrics.getNetworkType())) ? roleMetrics.getNetworkType() : "")
                .addParam("serverID", (roleMetrics != null && !TextUtils.isEmpty(roleMetrics.getOsVersion())) ? roleMetrics.getOsVersion() : "")
                .build()
                .post(new JsonCallback()
                {
                    @Override
                    public void onSuccess(JSONObject json)
                    {
                        // A missing data object is not an error here: success is reported with
                        // null, so callers must null-check the result before using it as a
                        // SurveyConfig.
                        JSONObject data = json.optJSONObject("data");
                        if (data == null)
                        {
                            callback.onSuccess(null);
                        }
                        else
                        {
                            callback.onSuccess(new SurveyConfig(data));
                        }
                    }

                    @Override
                    public void onError(int code, String msg)
                    {
                        callback.onError(code, msg);
                    }
                });
    }

    /**
     * Posts only uid, name and account type, with no token or device id, and reads the reply
     * exactly as cancelAccount does.
     */
    public static void checkCancelStatus(EventData session, final ResultCallback callback)
    {
        new ApiRequestBuilder("/user/ifcancel")
                .addParam("uid", session.getEventName())
                .addParam("username", session.getSessionId())
                .addParam("accountType", String.valueOf(session.getAttempts()))
                .build()
                .post(new JsonCallback()
                {
                    @Override
                    public void onSuccess(JSONObject json) throws JSONException
                    {
                        TimeSpan cancelTimes = new TimeSpan();
                        // Here too a missing "data" makes getJSONObject throw instead of yielding
                        // -2.
                        JSONObject obj = json.getJSONObject("data");
                        cancelTimes.setStartTime(obj.optLong("createTime"));
                        cancelTimes.setEndTime(obj.optLong("cancelTime"));
                        callback.onSuccess(cancelTimes);
                    }

                    @Override
                    public void onError(int code, String msg)
                    {
                        callback.onError(code, msg);
                    }
                });
    }

    public static void initSdk(final ResultCallback callback)
    {
        // The Application is fetched once and passed to the three DeviceInfo lookups that take a
        // context; getDeviceId takes none.
        Application application = AppContext.getApplication();
        new ApiRequestBuilder("/user/init")
                .addParam("deviceID", DeviceInfo.getDeviceId())
                .addParam("mac", DeviceInfo.getMac(application))
                .addParam("deviceType", DeviceInfo.getDeviceType(application))
                .addParam("deviceDpi", DeviceInfo.getDeviceDpi(application))
                .addParam("channelID", String.valueOf(SdkSession.getInstance().getChannelId()))
                .addParam("deviceOS", "1")
                .build()
                .post(new JsonCallback()
                {
                    @Override
                    public void onSuccess(JSONObject json) throws JSONException
                    {
                        JSONObject obj = json.optJSONObject("data");
                        if (obj == null)
                        {
                            // Without data there is no config to build, so this case becomes error
                            // -2 rather than success with null as in getWindowConfig.
                            callback.onError(-2, null);
                        }
                        else
                        {
                            // Every freshly parsed InitConfig has its state set to 0 before it is
                            // handed to the callback.
                            InitConfig initConfig = new InitConfig(obj);
                            initConfig.setState(0);
                            callback.onSuccess(initConfig);
                        }
                    }

                    @Override
                    public void onError(int code, String msg)
                    {
                        callback.onError(code, msg);
                    }
                });
    }

    // Builds a session from the response's "data" object; returns null when it is missing.
    private static EventData parseUserSession(int accountType, JSONObject json) throws JSONException
    {
        JSONObject obj = json.optJSONObject("data");
        if (obj == null)
        {
            return null;
        }
        // A new EventData is created for each reply, so the session passed to autoLogin or
        // platformBind is left as it was; callers must keep the returned one.
        EventData session = new EventData();
        // getString throws JSONException when uid, name or token is missing, so such a reply fails
        // with that exception; null is returned only when data itself is absent.
        session.setEventName(obj.getString("uid"));
        session.setSessionId(obj.getString("name"));
        // loginName defaults to "" explicitly; countryCode uses optString's own default, which is
        // also the empty string.
        session.setEventType(obj.optString("loginName", ""));
        session.setEventSource(obj.getString("token"));
        session.setEventParams(obj.optString("countryCode"));
        // expiredTime, registerTime and newAccount each default to 0 when absent.
        session.setDurationMs(obj.optLong("expiredTime"));
        session.setReceivedAt(obj.optLong("registerTime"));
        session.setSent(obj.optInt("newAccount"));
        // Priority takes displayType from the reply and falls back to accountType. With
        // accountType 7 and no displayType, priority and attempts are both 7; with displayType 2,
        // priority is 2 and attempts stays 7.
        session.setPriority(obj.optInt("displayType", accountType));
        // attempts always holds the caller's accountType; autoLogin, cancelAccount,
        // checkCancelStatus and others later send this value back as accountType.
        session.setAttempts(accountType);
        // createdAt records the device clock at parse time, not a server time, so it marks when
        // this client received the session.
        session.setCreatedAt(System.currentTimeMillis());
        return session;
    }


    /**
     * Takes the same parameters and parsing as autoLogin and differs only in the endpoint. The
     * refreshed session keeps the account's type.
     */
    public static void autoLoginRefreshToken(final EventData account, final ResultCallback callback)
    {
        new ApiRequest.ApiRequestBuilder("/user/autoLoginreflushtoken")
                .addParam("uid", account.getEventName())
                .addParam("token", account.getEventSource())
                .addParam("username", account.getSessionId())
                .addParam("accountType", String.valueOf(account.getAttempts()))
                .addParam("deviceID", DeviceInfo.getDeviceId())
                .build()
                .post(new JsonCallback()
                {
                    @Override
                    public void onSuccess(JSONObject json) throws JSONException
                    {
                        EventData session = parseUserSession(account.getAttempts(), json);
                        if (session != null)
                        {
                            callback.onSuccess(session);
                        }
                        else
                        {
                            callback.onError(-2, null);
                        }
                    }

                    @Override
                    public void onError(int code, String msg)
                    {
                        callback.onError(code, msg);
                    }
                });
    }

    /**
     * Sends email, new password and code only, with no device or channel. Both resetPassword
     * overloads take only Strings before the callback, so the argument count alone picks the
     * overload: three strings select this one, four select the username version.
     */
    public static void resetPassword(String email, String password, String code, final ResultCallback callback)
    {
        new ApiRequestBuilder("/user/resetPassword")
                .addParam("email", email)
                .addParam("password", password)
                .addParam("code", code)
                .build()
                .post(new JsonCallback()
                {

                    @Override
                    public void onSuccess(JSONObject json)
                    {
                        callback.onSuccess(null);
                    }

                    @Override
                    public void onError(int code, String msg)
                    {
                        callback.onError(code, msg);
                    }
                });
    }

    /**
     * Creates an account from email, password and code; the new session is typed 2, as in
     * loginByEmail and upgradeAccount.
     */
    public static void registerByEmail(String email, String password, String code, final ResultCallback callback)
    {
        new ApiRequestBuilder("/user/register")
                .addParam("email", email)
                .addParam("password", password)
                .addParam("code", code)
                .addParam("deviceID", DeviceInfo.getDeviceId())
                .addParam("channelID", String.valueOf(SdkSession.getInstance().getChannelId()))
                .build()
                .post(new JsonCallback()
                {

                    @Override
                    public void onSuccess(JSONObject json) throws JSONException
                    {
                        EventData session = parseUserSession(2, json);
                        if (session != null)
                        {
                            callback.onSuccess(session);
                        }
                        else
                        {
                            callback.onError(-2, null);
                        }
                    }

                    @Override
                    public void onError(int code, String msg)
                    {
                        callback.onError(code, msg);
                    }
                });
    }

    /**
     * Email sign-in; unlike registerByEmail, no code is sent.
     */
    public static void loginByEmail(String email, String password, final ResultCallback callback)
    {
        new ApiRequestBuilder("/user/login")
                .addParam("email", email)
                .addParam("password", password)
                .addParam("deviceID", DeviceInfo.getDeviceId())
                .addParam("channelID", String.valueOf(SdkSession.getInstance().getChannelId()))
                .build()
                .post(new JsonCallback()
                {

                    @Override
                    public void onSuccess(JSONObject json) throws JSONException
                    {
                        EventData session = parseUserSession(2, json);
                        if (session != null)
                        {
                            callback.onSuccess(session);
                        }
                        else
                        {
                            callback.onError(-2, null);
                        }
                    }

                    @Override
                    public void onError(int code, String msg)
                    {
                        callback.onError(code, msg);
                    }
                });
    }

    /**
     * Signs in again from a stored session's uid and token. The new session keeps the
     * account type, since parseUserSession does not read the type from the reply.
     */
    public static void autoLogin(final EventData account, final ResultCallback callback)
    {
        new ApiRequest.ApiRequestBuilder("/user/autoLogin")
                .addParam("uid", account.getEventName())
                .addParam("token", account.getEventSource())
                .addParam("username", account.getSessionId())
                .addParam("accountType", String.valueOf(account.getAttempts()))
                .addParam("deviceID", DeviceInfo.getDeviceId())
                .build()
                .post(new JsonCallback()
                {
                    @Override
                    public void onSuccess(JSONObject json) throws JSONException
                    {
                        EventData session = parseUserSession(account.getAttempts(), json);
                        if (session != null)
                        {
                            callback.onSuccess(session);
                        }
                        else
                        {
                            callback.onError(-2, null);
                        }
                    }

                    @Override
                    public void onError(int code, String msg)
                    {
                        callback.onError(code, msg);
                    }
                });
    }

    /**
     * On success the callback receives a List of InstallInfo, possibly empty.
     */
    public static void getUserDetail(String uid, final ResultCallback callback)
    {
        // Posts only the uid, with no token, and turns each element of the reply's "data" array
        // into an InstallInfo.
        new ApiRequest.ApiRequestBuilder("/user/detail")
                .addParam("uid", uid)
                .build()
                .post(new JsonCallback()
                {

                    @Override
                    public void onSuccess(JSONObject json) throws JSONException
                    {
                        JSONArray array = json.optJSONArray("data");
                        if (array == null || array.length() == 0)
                        {
                            // Collections.emptyList() cannot be modified, so callers that add to
                            // the result must copy it first; the non-empty path returns a
                            // modifiable ArrayList.
                            callback.onSuccess(Collections.emptyList());
                        }
                        else
                        {
                            List<InstallInfo> list = new ArrayList<>(array.length());
                            for (int i = 0; i < array.length(); i++)
                            {
                                InstallInfo account = new InstallInfo();
                                JSONObject object = array.getJSONObject(i);
                                // name and loginName default to "" when missing, but getInt throws
                                // JSONException for a missing accountType or newAccount, and that
                                // stops the whole list from being returned.
                                account.setInstallReferrer(object.optString("name"));
                                account.setInstallSource(object.optString("loginName"));
                                // InstallInfo's fields carry the account data: referrer holds the
                                // name, source the loginName, version the account type and
                                // firstInstall the newAccount value.
                                account.setInstallVersion(object.getInt("accountType"));
                                account.setFirstInstall(object.getInt("newAccount"));
                                list.add(account);
                            }
                            callback.onSuccess(list);
                        }
                    }

                    @Override
                    public void onError(int code, String msg)
                    {
                        callback.onError(code, msg);
                    }
                });
    }

    /**
     * Sends the given uid with the new username and password; the result is a type-7 session, like
     * loginWithPassword.
     */
    public static void register(String username, String password, String uid, final ResultCallback callback)
    {
        new ApiRequest.ApiRequestBuilder("/usersf/sofishregister")
                .addParam("uid", uid)
                .addParam("username", username)
                .addParam("password", password)
                .addParam("deviceID", DeviceInfo.getDeviceId())
                .addParam("channelID", String.valueOf(SdkSession.getInstance().getChannelId()))
                .build()
                .post(new JsonCallback()
                {

                    @Override
                    public void onSuccess(JSONObject json) throws JSONException
                    {
                        EventData session = parseUserSession(7, json);
                        if (session != null)
                        {
                            callback.onSuccess(session);
                        }
                        else
                        {
                            callback.onError(-2, null);
                        }
                    }

                    @Override
                    public void onError(int code, String msg)
                    {
                        callback.onError(code, msg);
                    }
                });
    }

    /**
     * Username sign-in. The result is typed 7, so later autoLogin calls send accountType 7 for it.
     */
    public static void loginWithPassword(String username, String password, final ResultCallback callback)
    {
        new ApiRequest.ApiRequestBuilder("/usersf/sofishlogin")
                .addParam("username", username)
                .addParam("password", password)
                .addParam("deviceID", DeviceInfo.getDeviceId())
                .addParam("channelID", String.valueOf(SdkSession.getInstance().getChannelId()))
                .build()
                .post(new JsonCallback()
                {
                    @Override
                    public void onSuccess(JSONObject json) throws JSONException
                    {
                        EventData session = parseUserSession(7, json);
                        if (session != null)
                        {
                            callback.onSuccess(session);
                        }
                        else
                        {
                            callback.onError(-2, null);
                        }
                    }

                    @Override
                    public void onError(int code, String msg)
                    {
                        callback.onError(code, msg);
                    }
                });
    }

    /**
     * emailType is passed through unchecked as validType, and the reply body is ignored.
     */
    public static void sendEmailCode(String email, String emailType, final ResultCallback callback)
    {
        new ApiRequest.ApiRequestBuilder("/user/emailCode")
                .addParam("email", email)
                .addParam("validType", emailType)
                .build()
                .post(new JsonCallback()
                {

                    @Override
                    public void onSuccess(JSONObject json)
                    {
                        callback.onSuccess(null);
                    }

                    @Override
                    public void onError(int code, String msg)
                    {
                        callback.onError(code, msg);
                    }
                });
    }

    /**
     * Success carries null; the only result is whether the call succeeded or reached onError.
     */
    public static void checkBindEmail(String username, String email, final ResultCallback callback)
    {
        new ApiRequest.ApiRequestBuilder("/usersf/sofishifbindemail")
                .addParam("username", username)
                .addParam("email", email)
                .addParam("deviceID", DeviceInfo.getDeviceId())
                .addParam("channelID", String.valueOf(SdkSession.getInstance().getChannelId()))
                .build()
                .post(new JsonCallback()
                {
                    @Override
                    public void onSuccess(JSONObject json)
                    {
                        callback.onSuccess(null);
                    }

                    @Override
                    public void onError(int code, String msg)
                    {
                        callback.onError(code, msg);
                    }
                });
    }

    public static void findUsername(String email, final ResultCallback callback)
    {
        new ApiRequest.ApiRequestBuilder("/usersf/sofishfinduser")
                .addParam("email", email)
                .addParam("deviceID", DeviceInfo.getDeviceId())
                .addParam("channelID", String.valueOf(SdkSession.getInstance().getChannelId()))
                .build()
                .post(new JsonCallback()
                {
                    @Override
                    public void onSuccess(JSONObject json)
                    {
                        JSONObject data = json.optJSONObject("data");
                        if (data == null)
                        {
                            callback.onError(-2, null);
                        }
                        else
                        {
                            // optString returns "" when username is absent, so success may carry
                            // an empty string; only a missing data object yields -2.
                            String username = data.optString("username");
                            callback.onSuccess(username);
                        }
                    }

                    @Override
                    public void onError(int code, String msg)
                    {
                        callback.onError(code, msg);
                    }
                });
    }

    /**
     * Sends the same fields as the three-string overload plus username, in a different order, and
     * adds device and channel.
     */
    public static void resetPassword(String username, String email, String code, String password, final ResultCallback callback)
    {
        new ApiRequest.ApiRequestBuilder("/usersf/sofishresertpassword")
                .addParam("username", username)
                .addParam("email", email)
                .addParam("code", code)
                .addParam("password", password)
                .addParam("deviceID", DeviceInfo.getDeviceId())
                .addParam("channelID", String.valueOf(SdkSession.getInstance().getChannelId()))
                .build()
                .post(new JsonCallback()
                {
                    @Override
                    public void onSuccess(JSONObject json)
                    {
                        callback.onSuccess(null);
                    }

                    @Override
                    public void onError(int code, String msg)
                    {
                        callback.onError(code, msg);
                    }
                });
    }

    /**
     * Sends uid with the platform account's id, token and type to the delete-bind-login endpoint.
     * Unlike platformBind, no loginName and no session token are sent, and the reply body is
     * ignored.
     */
    public static void deleteBindLogin(String uid, final PlatformAccount info, final ResultCallback callback)
    {
        new ApiRequestBuilder("/usersf/sofishdeletebindlogin")
                .addParam("uid", uid)
                .addParam("accountID", info.getAccountId())
                .addParam("extraData", info.getToken())
                .addParam("accountType", String.valueOf(info.getLoginType()))
                .addParam("deviceID", DeviceInfo.getDeviceId())
                .addParam("channelID", String.valueOf(SdkSession.getInstance().getChannelId()))
                .build()
                .post(new JsonCallback()
                {
                    @Override
                    public void onSuccess(JSONObject json)
                    {
                        callback.onSuccess(null);
                    }

                    @Override
                    public void onError(int code, String msg)
                    {
                        callback.onError(code, msg);
                    }
                });
    }
}
