/*
 * Builds a vertical column of buttons, one per job label, and turns each click into one call on
 * the SDK's AdManager, SdkManager or AdSdk singleton, printing whatever their listeners report.
 * onCreate must run first: it hands the SDK the Application, sets the product callback and starts
 * Facebook's SDK before any button exists. The public role and order fields and the rewardedAd
 * controller are state that later jobs read. Every callback goes through print into the static
 * received list, whose growth is what GameDriver.settle waits on.
 */
package example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.StringJoiner;

import ads.AdListener;
import ads.AdManager;
import ads.SimpleCallback;
import ads.mediation.AdController;
import ads.mediation.AdError;
import ads.mediation.AdInfo;
import ads.mediation.AdReward;
import ads.mediation.AdSdk;
import app.model.EventData;
import app.model.PaymentDetails;
import app.model.PurchaseRecord;
import app.model.SessionMetrics;
import app.model.TrackingOptions;
import app.session.SdkManager;

/**
 * The game's part and no more: hands the SDK the Application, starts init, and calls the SDK's
 * jobs from buttons, printing what its AdListener receives.
 */
public class GameActivity extends FragmentActivity {
    /** The button labels, in the order the game shows them; ExampleMain presses them by label. */
    public static final String[] JOBS = {"init", "login", "switch", "center", "link", "delete",
            "community", "service", "pay", "role", "logout", "event", "ads"};

    /** The last role data and order the game hands the SDK; ExampleMain fills them. */
    public SessionMetrics role;
    /**
     * Read only when the "pay" job runs, so it must be filled before that press; otherwise null is
     * passed as it stands.
     */
    public PurchaseRecord order;

    /**
     * Handed to the SDK only by the "init" job. onAdLoaded prints the account's event name as uid
     * and its session id as name.
     */
    public final AdListener listener = new AdListener() {
        @Override public void onInitSuccess() { print("onInitSuccess"); }
        @Override public void onInitFailed(int code, String message) { print("onInitFailed " + code + " " + message); }
        @Override public void onAdLoaded(EventData account) { print("onAdLoaded uid=" + account.getEventName() + " name=" + account.getSessionId()); }
        @Override public void onLoadError(int code, String message) { print("onLoadError " + code + " " + message); }
        @Override public void onAdShown(EventData account) { print("onAdShown uid=" + account.getEventName()); }
        @Override public void onShowError(int code, String message) { print("onShowError " + code + " " + message); }
        @Override public void onAdClicked() { print("onAdClicked"); }
        @Override public void onReward(PurchaseRecord order) { print("onReward " + order); }
        @Override public void onRewardError(int code, String message) { print("onRewardError " + code + " " + message); }
        @Override public void onAdDismissed() { print("onAdDismissed"); }
        @Override public void onAdClosed() { print("onAdClosed"); }
    };

    /** What AppLovin MAX answers for the game's rewarded ad, through AdSdk. */
    public final ads.mediation.AdListener adListener = new ads.mediation.AdListener() {
        @Override public void onAdDisplayed(AdInfo info) { print("ad onAdDisplayed " + info.getAdUnitId()); }
        @Override public void onAdClicked(AdInfo info) { print("ad onAdClicked " + info.getAdUnitId()); }
        @Override public void onAdHidden(AdInfo info) { print("ad onAdHidden " + info.getAdUnitId()); }
        @Override public void onAdCollapsed(AdInfo info) { print("ad onAdCollapsed " + info.getAdUnitId()); }
        @Override public void onAdExpanded(AdInfo info) { print("ad onAdExpanded " + info.getAdUnitId()); }
        @Override public void onAdDisplayFailed(AdInfo info, AdError error) { print("ad onAdDisplayFailed " + info.getAdUnitId()); }
        @Override public void onRewardReceived(AdInfo info, AdReward reward) { print("ad onRewardReceived " + info.getAdUnitId()); }
        @Override public void onAdLoadFailed(String adUnitId, AdError error) { print("ad onAdLoadFailed " + adUnitId); }
        // rewardedAd is always assigned by the time this runs: the "ads" job stores the controller
        // before calling loadAd on it.
        @Override public void onAdLoaded(AdInfo info) {
            print("ad onAdLoaded " + info.getAdUnitId() + " " + info.getNetworkName());
            rewardedAd.setAdUnitId("example_placement"); // shows the loaded ad at this placement
        }
        @Override public void onAdRequestStarted(String adUnitId) { print("ad onAdRequestStarted " + adUnitId); }
    };
    /**
     * Null until the "ads" job runs; each further "ads" press replaces it with a new controller
     * for the same unit.
     */
    public AdController rewardedAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any job can be pressed, since the buttons are only built further down in
        // this method.
        SdkManager.getInstance2().setApplication(getApplication());
        // The game's store prices: printed, not counted as a step's answer, since they come whenever billing answers.
        AdManager.getInstance().setPrivacyCallback(products -> {
            StringJoiner line = new StringJoiner(", ", "[game] onProductsUpdated: ", "");
            // Each element is cast to PaymentDetails, so an element of another type throws
            // ClassCastException here.
            for (Object item : products) {
                PaymentDetails product = (PaymentDetails) item;
                line.add(product.getPaymentId() + " " + product.getAmount() + " " + product.getSignature());
            }
            System.out.println(line);
        });
        // The game's Facebook app id and client token, then Facebook's SDK start (for Facebook login).
        com.facebook.FacebookSdk.setApplicationId("100000000000017");
        com.facebook.FacebookSdk.setClientToken("example-client-token");
        com.facebook.FacebookSdk.sdkInitialize(getApplicationContext());
        LinearLayout buttons = new LinearLayout(this);
        buttons.setOrientation(LinearLayout.VERTICAL);
        for (final String job : JOBS) {
            Button button = new Button(this);
            button.setText(job);
            // The tag repeats the label because GameDriver finds a button with
            // findViewWithTag(step), not by its text.
            button.setTag(job);
            // Each click runs on the thread that delivers the click, and whatever the SDK answers
            // arrives later through the listeners.
            button.setOnClickListener(v -> run(job));
            buttons.addView(button);
        }
        // The column itself becomes the child of android.R.id.content, which is where GameDriver
        // searches for the tags.
        setContentView(buttons);
    }

    /**
     * A label not in the switch matches no case and does nothing, while a null label would throw
     * NullPointerException.
     */
    private void run(String job) {
        Activity activity = this;
        AdManager sdk = AdManager.getInstance();
        switch (job) {
            case "init": sdk.loadSplashAd(activity, listener); break;
            case "login": sdk.initSdk(activity); break;
            case "switch": sdk.showRewardedAd(activity); break;
            case "center": sdk.onRestart(activity); break;
            case "link": sdk.onDestroy(activity); break;
            case "delete": sdk.onPause(activity); break;
            case "community": sdk.onResume(activity); break;
            case "service": sdk.showInterstitialAd(activity); break;
            case "pay": sdk.loadInterstitialAd(activity, order); break;
            case "role":
                // The callback prints only through print, so its answer counts as a step's answer
                // just as the listener lines do.
                sdk.loadRewardedAd(activity, role, new SimpleCallback() {
                    @Override public void onError(int code, String message) { print("role data failed " + code + " " + message); }
                    @Override public void onSuccess() { print("role data sent"); }
                });
                break;
            case "logout": SdkManager.getInstance2().logout(activity); break;
            case "event":
                // A new map holding the single entry level=1 is built for each press.
                Map<String, Object> data = new HashMap<>();
                data.put("level", 1);
                sdk.trackEvent("game_level_up", data);
                break;
            case "ads":
                // Each press sets both listeners again and initializes again before it creates and
                // loads a new controller.
                AdSdk ads = AdSdk.getInstance();
                ads.setAdListener(adListener);
                ads.setAdEventListener(info -> print("ad revenue " + info.getAdUnitId() + " " + info.getRevenue()));
                ads.initialize(activity, new TrackingOptions.TrackingOptionsBuilder().build(), config -> print("ad sdk initialized"));
                // The unit id given here is the one the loaded and shown ads report through
                // getAdUnitId.
                rewardedAd = ads.createAdController(activity, "example_rewarded_unit");
                rewardedAd.loadAd();
                break;
        }
    }

    /** Every callback line, in order. */
    public static final java.util.List<String> received = new java.util.concurrent.CopyOnWriteArrayList<>();

    /**
     * Appending before printing means settle sees the list's size grow as soon as a callback line
     * exists. The list is static, so lines from every activity instance and every step build up in
     * one order.
     */
    static void print(String line) {
        received.add(line);
        System.out.println("[game] " + line);
    }
}
