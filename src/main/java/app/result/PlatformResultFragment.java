/*
 * An invisible android.app.Fragment that stands in for an activity when starting activities for
 * results. attachTo finds or adds one instance per activity, tagged with the class's canonical
 * name. Results, resume, pause and destroy that arrive at the fragment are forwarded to its
 * LifecycleListenerHub. For a BaseActivity, that hub is the activity's own result listener, so
 * listeners registered there get the events without knowing about the fragment.
 */
package app.result;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;

import com.safedk.android.utils.Logger;
import com.sf.sdk.ui.base.BaseActivity;

public class PlatformResultFragment extends Fragment {
    private LifecycleListenerHub callbacks;

    public static PlatformResultFragment attachTo(Activity activity) {
        FragmentManager manager = activity.getFragmentManager();
        // Looking up by tag makes repeated calls return the fragment already added instead of
        // stacking new ones.
        PlatformResultFragment retained = (PlatformResultFragment)manager.findFragmentByTag(PlatformResultFragment.class.getCanonicalName());
        if (retained == null) {
            retained = new PlatformResultFragment();
            FragmentTransaction trans = manager.beginTransaction();
            if (activity instanceof BaseActivity) {
                BaseActivity baseActivity = (BaseActivity)activity;
                // Shares the activity's hub. For other activities, getCallbacks creates the hub
                // lazily.
                retained.callbacks = baseActivity.getResultListener();
                // Added into the activity's declared content container rather than the window's
                // content view.
                trans.add(baseActivity.getContentLayoutId(), retained, PlatformResultFragment.class.getCanonicalName());
            } else {
                trans.add(android.R.id.content, retained, PlatformResultFragment.class.getCanonicalName());
            }

            // Allowing state loss lets attachment succeed even after the activity has saved its
            // state. Executing pending transactions right away makes the fragment attached, and
            // findable by tag, before it is returned.
            trans.commitAllowingStateLoss();
            manager.executePendingTransactions();
        }

        return retained;
    }

    public static void launchActivityForResult(Activity activity, Intent intent, int requestCode) {
        FragmentManager manager = activity.getFragmentManager();
        PlatformResultFragment retained = (PlatformResultFragment)manager.findFragmentByTag(PlatformResultFragment.class.getCanonicalName());
        // Starting through the fragment routes the result to its onActivityResult and so to the
        // hub. Without a fragment, the result goes to the activity's own onActivityResult.
        if (retained != null) {
            startActivityForResultFromFragment(retained, intent, requestCode);
        } else {
            startActivityForResultFromActivity(activity, intent, requestCode);
        }

    }

    public PlatformResultFragment() {
    }

    /**
     * Created on first use when attachTo set none, such as for a host that is not a BaseActivity.
     */
    public LifecycleListenerHub getCallbacks() {
        if (this.callbacks == null) {
            this.callbacks = new LifecycleListenerHub();
        }

        return this.callbacks;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The null check matters only while no hub exists; once getCallbacks has run, every event
        // is forwarded.
        if (this.callbacks != null) {
            this.callbacks.dispatchActivityResult(requestCode, resultCode, data);
        }

    }

    public void onDestroy() {
        super.onDestroy();
        if (this.callbacks != null) {
            this.callbacks.dispatchDestroy();
        }

    }

    public void onPause() {
        super.onPause();
        if (this.callbacks != null) {
            this.callbacks.dispatchPause();
        }

    }

    public void onResume() {
        super.onResume();
        if (this.callbacks != null) {
            this.callbacks.dispatchResume();
        }

    }

    /**
     * A null intent is logged and then ignored rather than passed on.
     */
    public static void startActivityForResultFromActivity(Activity receiver, Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        receiver.startActivityForResult(intent, requestCode);
    }

    public static void startActivityForResultFromFragment(Fragment receiver, Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Fragment;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        receiver.startActivityForResult(intent, requestCode);
    }
}
