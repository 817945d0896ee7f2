/*
 * Builds the intents that open the SDK's account, login, contact, user-center and web screens,
 * then starts them from the caller's context. Screens that pass back a numeric request code are
 * started through UiHelper.startActivity. The contact, user-center and web screens are started
 * through the two helpers at the bottom, which log before starting. A string extra under
 * sf.extra.action tells a shared activity which mode to show, so one activity class serves several
 * entry points.
 */
package app.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.fragment.UiHelper;

import com.safedk.android.utils.Logger;
import com.sf.sdk.ui.activity.CancellationActivity;
import com.sf.sdk.ui.activity.ContactActivity;
import com.sf.sdk.ui.activity.EmailAccountActivity;
import com.sf.sdk.ui.activity.LinkActivity;
import com.sf.sdk.ui.activity.LoginActivity;
import com.sf.sdk.ui.activity.SofishAccountActivity;
import com.sf.sdk.ui.activity.UserCenter1Activity;
import com.sf.sdk.ui.activity.UserCenter2Activity;
import com.sf.sdk.ui.activity.WebViewActivity;

import session.SdkSession;

public class AccountNavigator {
    public static void openAccountCenter(final Activity activity) {
        // The setting picks between the two user-center activities; the return keeps the
        // UserCenter2 fallback below from also starting when UserCenter1 opens.
        if (SdkSession.getInstance().getSettings().isUserCenter1Enabled()) {
            Intent intent = new Intent(activity, UserCenter1Activity.class);
            startActivityFromActivity(activity, intent);
            return;
        }
        AccountNavigator.openUserCenter(activity, "account");
    }

    public static void openAccount(final Activity activity) {
        // Opens the same register screen as openRegister, with both prefill extras set to null.
        AccountNavigator.openRegister(activity, null, null);
    }

    public static void openCancellation(Activity activity) {
        Intent intent = new Intent(activity, CancellationActivity.class);
        // Screens with the same purpose share a request code: 8003 for both register screens, 8004
        // for both reset screens, 8001 for both link screens and 8002 for both login entries, so
        // the code alone does not tell the email and account variants apart.
        UiHelper.startActivity(activity, intent, 8005);
    }

    public static void openCommunity(Activity activity) {
        Intent intent = new Intent(activity, ContactActivity.class);
        // Community, service and policy all open ContactActivity; only this action extra differs,
        // and no request code is passed.
        intent.putExtra("sf.extra.action", "sf.action.community");
        startActivityFromActivity(activity, intent);
    }

    public static void openEmailRegister(Activity activity) {
        Intent intent = new Intent(activity, EmailAccountActivity.class);
        intent.putExtra("sf.extra.action", "sf.action.register");
        UiHelper.startActivity(activity, intent, 8003);
    }

    public static void openEmailReset(Activity activity) {
        Intent intent = new Intent(activity, EmailAccountActivity.class);
        intent.putExtra("sf.extra.action", "sf.action.reset");
        UiHelper.startActivity(activity, intent, 8004);
    }

    public static void openLinkPage(Activity activity) {
        Intent intent = new Intent(activity, LinkActivity.class);
        intent.putExtra("sf.extra.action", "sf.action.link");
        UiHelper.startActivity(activity, intent, 8001);
    }

    public static void openLogin(Activity activity) {
        Intent intent = new Intent(activity, LoginActivity.class);
        UiHelper.startActivity(activity, intent, 8002);
    }

    public static void openLoginByEmail(Activity activity) {
        Intent intent = new Intent(activity, LoginActivity.class);
        // Uses the same activity and request code as openLogin; this boolean extra is the only
        // difference.
        intent.putExtra("sf.enter.email", true);
        UiHelper.startActivity(activity, intent, 8002);
    }

    public static void openService(Activity activity) {
        Intent intent = new Intent(activity, ContactActivity.class);
        intent.putExtra("sf.extra.action", "sf.action.service");
        startActivityFromActivity(activity, intent);
    }

    public static void openPolicy(Activity activity) {
        Intent intent = new Intent(activity, ContactActivity.class);
        intent.putExtra("sf.extra.action", "sf.action.policy");
        startActivityFromActivity(activity, intent);
    }

    public static void openRegister(Activity activity, CharSequence account, CharSequence password) {
        Intent intent = new Intent(activity, SofishAccountActivity.class);
        // A null account or password is stored as a null extra rather than left out, which
        // openAccount relies on.
        intent.putExtra("sf.extra.account", account);
        intent.putExtra("sf.extra.password", password);
        intent.putExtra("sf.extra.action", "sf.action.register");
        UiHelper.startActivity(activity, intent, 8003);
    }

    public static void openAccountLink(Activity activity) {
        Intent intent = new Intent(activity, SofishAccountActivity.class);
        intent.putExtra("sf.extra.action", "sf.action.link");
        UiHelper.startActivity(activity, intent, 8001);
    }

    public static void openAccountReset(Activity activity) {
        Intent intent = new Intent(activity, SofishAccountActivity.class);
        intent.putExtra("sf.extra.action", "sf.action.reset");
        UiHelper.startActivity(activity, intent, 8004);
    }

    public static void openUserCenter(Activity activity, String type) {
        Intent intent = new Intent(activity, UserCenter2Activity.class);
        // The type string is passed through unchanged as the action; for example,
        // openAccountCenter passes account when UserCenter1 is disabled.
        intent.putExtra("sf.extra.action", type);
        startActivityFromActivity(activity, intent);
    }

    public static void openWebView(Context context, String title, String url) {
        try {
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("url", url);
            // Starting an activity from a non-Activity context such as the application requires
            // FLAG_ACTIVITY_NEW_TASK, while an Activity context keeps the screen in its current
            // task.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            startActivityFromContext(context, intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // Logs the call, then starts the activity unless the intent is null
    public static void startActivityFromActivity(Activity activity, Intent intent) {
        // The log line is written before the null check, so a null intent still produces a log
        // entry.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        // A null activity with a non-null intent throws NullPointerException here, and the
        // exception reaches the caller.
        activity.startActivity(intent);
    }

    // Logs the call, then starts the activity unless the intent is null
    public static void startActivityFromContext(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }
}
