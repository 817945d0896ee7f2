package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Drives GameActivity under Robolectric as a player would: presses its buttons, builds each SDK
 * screen the SDK starts, hands finished screens' results back, and notes the dialogs shown.
 */
public class GameDriver {
    private final Deque<Activity> screens = new ArrayDeque<>();
    private Dialog shownDialog;
    private int toasts;
    private final SignInServices signIn = new SignInServices();

    public final GameActivity game;

    /** Puts the device online and opens the game, which hands the SDK its Application. */
    public GameDriver() {
        online();
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        screens.push(game);
    }

    /** Presses one step (see ExampleMain), then lets the SDK work. */
    public void press(String step) {
        System.out.println("[step] " + step);
        // A player's taps are more than half a second apart (CallThrottle drops quicker repeats).
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(501));
        if (step.startsWith("type:") || step.startsWith("code:")) {
            // code:VIEW_ID=EMAIL types the code mailed to EMAIL (the stand-in prints it and hands it back).
            String[] pair = step.substring(5).split("=", 2);
            String text = pair.length > 1 ? pair[1] : "";
            ((TextView) find(pair[0])).setText(step.startsWith("code:") ? emailCode(text) : text);
            // Typing starts no work: the next step's half second is all that passes.
            return;
        } else if (step.startsWith("click:")) {
            find(step.substring(6)).performClick();
        } else if (step.startsWith("wait:")) {
            // Lets the SDK's clock run that many seconds at once (billing reconnects 2 s after
            // its connection drops).
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(Long.parseLong(step.substring(5))));
        } else if (!signIn.press(step)) {
            game.findViewById(android.R.id.content).findViewWithTag(step).performClick();
        }
        settle();
    }

    /** The SDK screen in front, or the game. */
    public Activity top() {
        return screens.peek();
    }

    /** The last dialog shown, while it shows. */
    public Dialog dialog() {
        return shownDialog != null && shownDialog.isShowing() ? shownDialog : null;
    }

    /** The device Robolectric gives is offline until its active network gets the internet capability. */
    public static void online() {
        android.net.ConnectivityManager manager = (android.net.ConnectivityManager) RuntimeEnvironment
                .getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), capabilities);
    }

    /** Idles the main looper while background work answers: until a new callback, at most 4 s. */
    public void settle() {
        int callbacks = GameActivity.received.size();
        long end = System.currentTimeMillis() + 4000;
        while (System.currentTimeMillis() < end && GameActivity.received.size() == callbacks) {
            // The clock moves as real time does (CallThrottle ignores taps within 500 ms of boot).
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            followScreens();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** Builds each activity the SDK starts, and hands a finished one's result back. */
    private void followScreens() {
        Activity top = screens.peek();
        // A start for result is in both of Robolectric's lists: take it from both.
        Intent next = shadowOf(top).getNextStartedActivity();
        if (next != null) {
            shadowOf(top).getNextStartedActivityForResult();
        }
        if (next != null && signIn.holds(top, next)) {
            // Google's and Facebook's sign-in screens are answered by a google: or facebook: step.
        } else if (next != null && next.getComponent() != null) {
            try {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class);
                Activity opened = Robolectric.buildActivity(type, next).setup().get();
                screens.push(opened);
                System.out.println("[screen] " + type.getSimpleName() + " opened");
            } catch (ClassNotFoundException e) {
                System.out.println("[screen] " + next.getComponent().getClassName() + " not found");
            }
        } else if (next != null) {
            System.out.println("[screen] external: " + next.getAction() + " " + next.getData());
        }
        while (screens.size() > 1 && screens.peek().isFinishing()) {
            Activity done = screens.pop();
            System.out.println("[screen] " + done.getClass().getSimpleName() + " finished, result "
                    + shadowOf(done).getResultCode());
            shadowOf(screens.peek()).receiveResult(done.getIntent(), shadowOf(done).getResultCode(),
                    shadowOf(done).getResultIntent());
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("[toast] " + ShadowToast.getTextOfLatestToast());
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog != shownDialog && dialog.isShowing()) {
            shownDialog = dialog;
            System.out.println("[dialog] " + dialog.getClass().getSimpleName() + " shown: "
                    + texts(dialog.getWindow().getDecorView()));
        }
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            return "'" + ((TextView) view).getText() + "' ";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (group.getChildAt(i).getVisibility() == View.VISIBLE) {
                    all.append(texts(group.getChildAt(i)));
                }
            }
        }
        return all.toString();
    }

    /** The last code the stand-in made for this email (its /stub/emailCode control path). */
    private static String emailCode(String email) {
        try {
            String reply = testsupport.Backend.control("/stub/emailCode?email=" + java.net.URLEncoder.encode(email, "UTF-8"));
            return new org.json.JSONObject(reply).optString("data");
        } catch (Exception e) {
            throw new IllegalStateException("no code for " + email, e);
        }
    }

    public View find(String idName) {
        Activity top = screens.peek();
        int id = top.getResources().getIdentifier(idName, "id", top.getPackageName());
        View view = null;
        if (shownDialog != null && shownDialog.isShowing()) {
            view = shownDialog.findViewById(id);
        }
        if (view == null) {
            view = top.findViewById(id);
        }
        if (view == null) {
            throw new IllegalArgumentException("no view " + idName + " on " + top.getClass().getSimpleName());
        }
        return view;
    }
}
