package example;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookActivity;
import com.facebook.internal.FetchedAppGateKeepersManager;
import com.facebook.login.LoginClient;
import com.facebook.login.LoginFragment;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.Status;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The device's and the sign-in services' part, which belongs to the host and not to the SDK: Play
 * services are present ({@link PlayServicesPresent}, a shadow the example and the tests name in
 * their config), the device holds the Google accounts a run adds, and the sign-in screens that
 * Google and Facebook would show are answered as they would answer, from the run's input:
 * <ul>
 * <li>{@code device:EMAIL} puts a Google account on the device (Play Games signs in with it);</li>
 * <li>{@code google:EMAIL} picks that account on Google's sign-in screen, {@code google:cancel}
 * backs out of it;</li>
 * <li>{@code facebook:USERID} logs that Facebook user in.</li>
 * </ul>
 * Facebook's server answers the app's gatekeepers ({@link FacebookGatekeepers}, a shadow named in
 * the config of the tests that use it).
 */
public class SignInServices {
    private Activity waiting;
    private Intent signInScreen;

    /** Play services are installed and up to date on the device. */
    @Implements(GoogleApiAvailability.class)
    public static class PlayServicesPresent {
        @Implementation
        protected int isGooglePlayServicesAvailable(Context context) {
            return ConnectionResult.SUCCESS;
        }

        @Implementation
        protected int isGooglePlayServicesAvailable(Context context, int minApkVersion) {
            return ConnectionResult.SUCCESS;
        }
    }

    /**
     * Facebook's server, asked for the app's gatekeepers: it answers those it holds, which start as
     * Facebook's defaults (none set, so each feature keeps its default); only a test's own call sets one.
     */
    @Implements(FetchedAppGateKeepersManager.class)
    public static class FacebookGatekeepers {
        private static final Map<String, Boolean> gatekeepers = new ConcurrentHashMap<>();

        /** Sets a gatekeeper (a feature's key, such as FBSDKFeatureCrashReport) for the app. */
        public static void set(String key, boolean value) {
            gatekeepers.put(key, value);
        }

        @Implementation
        protected JSONObject getAppGateKeepersQueryResponse(String applicationId) {
            try {
                JSONArray list = new JSONArray();
                for (Map.Entry<String, Boolean> gatekeeper : gatekeepers.entrySet()) {
                    list.put(new JSONObject().put("key", gatekeeper.getKey()).put("value", gatekeeper.getValue()));
                }
                return new JSONObject().put("data", new JSONArray().put(new JSONObject().put("gatekeepers", list)));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Keeps Google's or Facebook's sign-in screen, started by {@code from}, for a step to answer. */
    boolean holds(Activity from, Intent started) {
        String screen = started.getComponent() == null ? "" : started.getComponent().getClassName();
        if (!screen.equals(SignInHubActivity.class.getName()) && !screen.equals(FacebookActivity.class.getName())) {
            return false;
        }
        waiting = from;
        signInScreen = started;
        System.out.println("[screen] " + screen.substring(screen.lastIndexOf('.') + 1) + " waits for "
                + (screen.equals(FacebookActivity.class.getName()) ? "facebook:USERID" : "google:EMAIL or google:cancel"));
        return true;
    }

    /** Presses a device: or sign-in step; false for any other step. */
    boolean press(String step) {
        String input = step.substring(step.indexOf(':') + 1);
        if (step.startsWith("device:")) {
            shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account(input, "com.google"));
        } else if (step.startsWith("google:")) {
            answer("cancel".equals(input) ? Activity.RESULT_CANCELED : Activity.RESULT_OK, google(input));
        } else if (step.startsWith("facebook:")) {
            answer(Activity.RESULT_OK, facebook(input));
        } else {
            return false;
        }
        return true;
    }

    private void answer(int resultCode, Intent result) {
        if (signInScreen == null) {
            throw new IllegalStateException("no sign-in screen is open");
        }
        Intent screen = signInScreen;
        signInScreen = null;
        shadowOf(waiting).receiveResult(screen, resultCode, result);
    }

    /** Google's answer: the chosen account, with an id token for the game's web client, or the cancel status. */
    private Intent google(String email) {
        Intent result = new Intent();
        if ("cancel".equals(email)) {
            return result.putExtra("googleSignInStatus", new Status(GoogleSignInStatusCodes.SIGN_IN_CANCELLED));
        }
        String id = String.valueOf(Math.abs((long) email.toLowerCase().hashCode()) + 100000000000000000L);
        String name = email.substring(0, email.indexOf('@') < 0 ? email.length() : email.indexOf('@'));
        long expiresAt = System.currentTimeMillis() / 1000 + 3600;
        Base64.Encoder base64 = Base64.getUrlEncoder().withoutPadding();
        String idToken = base64.encodeToString("{\"alg\":\"none\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + base64.encodeToString(("{\"sub\":\"" + id + "\",\"email\":\"" + email + "\",\"name\":\"" + name
                + "\",\"exp\":" + expiresAt + "}").getBytes(StandardCharsets.UTF_8)) + ".";
        // The served AAR's account factory (obfuscated zab): id, id token, email, display, given and
        // family name, photo, expiry in seconds, obfuscated identifier, granted scopes.
        GoogleSignInAccount account = GoogleSignInAccount.zab(id, idToken, email, name, name, null, null,
                expiresAt, email, Collections.emptySet());
        return result.putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS);
    }

    /** Facebook's answer: an access token for the user, with the permissions the game asked for. */
    private Intent facebook(String userId) {
        Bundle extras = signInScreen.getBundleExtra(LoginFragment.REQUEST_KEY);
        LoginClient.Request request = extras.getParcelable(LoginFragment.EXTRA_REQUEST);
        AccessToken token = new AccessToken("EAA" + UUID.randomUUID().toString().replace("-", ""),
                request.getApplicationId(), userId, request.getPermissions(), null, null,
                AccessTokenSource.FACEBOOK_APPLICATION_NATIVE, new Date(System.currentTimeMillis() + 3600000L),
                new Date(), null);
        return new Intent().putExtra(LoginFragment.RESULT_KEY, LoginClient.Result.createTokenResult(request, token));
    }
}
