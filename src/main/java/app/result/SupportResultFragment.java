/*
 * The AndroidX counterpart of PlatformResultFragment. It is an invisible fragment, found or added
 * once per FragmentActivity under its canonical class name tag, through which activities are
 * started for results. Its onActivityResult, onResume, onPause and onDestroy forward to a
 * LifecycleListenerHub, which for a BaseActivity is the activity's own result listener.
 * FragmentHolder.of uses this class whenever the activity is a FragmentActivity.
 */
package app.result;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.safedk.android.utils.Logger;
import com.sf.sdk.ui.base.BaseActivity;

public class SupportResultFragment extends Fragment {
    private LifecycleListenerHub callbacks;

    public SupportResultFragment() {
    }

    public static SupportResultFragment attachTo(FragmentActivity activity) {
        FragmentManager manager = activity.getSupportFragmentManager();
        // Reuses the fragment already registered under the tag, so repeated calls return one
        // instance per activity.
        SupportResultFragment retained = (SupportResultFragment)manager.findFragmentByTag(SupportResultFragment.class.getCanonicalName());
        if (retained == null) {
            retained = new SupportResultFragment();
            FragmentTransaction trans = manager.beginTransaction();
            if (activity instanceof BaseActivity) {
                BaseActivity baseActivity = (BaseActivity)activity;
                // The activity's hub is shared, so the listeners it holds receive this fragment's
                // events.
                retained.callbacks = baseActivity.getResultListener();
                // Headless, so UiHelper.replaceFragment's replace in content_container leaves it.
                trans.add(retained, SupportResultFragment.class.getCanonicalName());
            } else {
                // Other activities get the fragment inside the window's content view.
                trans.add(android.R.id.content, retained, SupportResultFragment.class.getCanonicalName());
            }

            // The commit tolerates a saved state, and the immediate execute makes the fragment
            // attached and findable by tag before it is returned.
            trans.commitAllowingStateLoss();
            manager.executePendingTransactions();
        }

        return retained;
    }

    public static void launchActivityForResult(FragmentActivity activity, Intent intent, int requestCode) {
        FragmentManager manager = activity.getSupportFragmentManager();
        SupportResultFragment retained = (SupportResultFragment)manager.findFragmentByTag(SupportResultFragment.class.getCanonicalName());
        // Through the fragment, the result reaches its onActivityResult and then the hub;
        // otherwise the activity receives it directly.
        if (retained != null) {
            startActivityForResultFromSupportFragment(retained, intent, requestCode);
        } else {
            startActivityForResultFromActivity(activity, intent, requestCode);
        }

    }

    /**
     * Lazily created when attachTo set none, so callers always get a hub.
     */
    public LifecycleListenerHub getCallbacks() {
        if (this.callbacks == null) {
            this.callbacks = new LifecycleListenerHub();
        }

        return this.callbacks;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded after the framework call. Events that arrive before any hub exists are
        // dropped.
        if (this.callbacks != null) {
            this.callbacks.dispatchActivityResult(requestCode, resultCode, data);
        }

    }

    public void onDestroy() {
        super.onDestroy();
        if (this.callbacks != null) {
            // dispatchDestroy also empties the hub, which for a BaseActivity is the activity's
            // shared result listener.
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

    public static void startActivityForResultFromActivity(Activity receiver, Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        receiver.startActivityForResult(intent, requestCode);
    }

    /**
     * Like the other static helpers, it logs a trace line and then ignores a null intent.
     */
    public static void startActivityForResultFromSupportFragment(Fragment receiver, Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/fragment/app/Fragment;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        receiver.startActivityForResult(intent, requestCode);
    }
}
