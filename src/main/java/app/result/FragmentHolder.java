/*
 * Wraps either a platform fragment or a support fragment, depending on which constructor ran. It
 * gives callers one way to reach the activity, start activities for results and get the
 * LifecycleListenerHub that receives those results. of() attaches the matching headless result
 * fragment to an activity, so a result started through the holder comes back to that fragment and
 * is fanned out through its hub. Each method checks the support field first and falls back to the
 * platform one.
 */
package app.result;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.safedk.android.utils.Logger;

public final class FragmentHolder {
    private Fragment fragment;
    private androidx.fragment.app.Fragment supportFragment;
    private LifecycleListenerHub dispatcher;

    public FragmentHolder(Fragment fragment) {
        this.fragment = fragment;
    }

    public FragmentHolder(androidx.fragment.app.Fragment fragment) {
        this.supportFragment = fragment;
    }

    public static FragmentHolder of(Activity activity) {
        // A FragmentActivity gets the support result fragment; any other activity gets the
        // platform one.
        return activity instanceof FragmentActivity ? new FragmentHolder(SupportResultFragment.attachTo((FragmentActivity)activity)) : new FragmentHolder(PlatformResultFragment.attachTo(activity));
    }

    public Activity getActivity() {
        return this.supportFragment != null ? this.supportFragment.getActivity() : this.fragment.getActivity();
    }

    public void launchActivityForResult(Intent intent, int requestCode) {
        if (this.supportFragment != null) {
            startActivityForResultFromSupportFragment(this.supportFragment, intent, requestCode);
        } else {
            startActivityForResultFromFragment(this.fragment, intent, requestCode);
        }

    }

    /**
     * Result fragments supply their own hub. For any other fragment the holder creates a hub on
     * the first call and returns that same instance afterwards.
     */
    public LifecycleListenerHub getDispatcher() {
        if (this.supportFragment instanceof SupportResultFragment) {
            return ((SupportResultFragment)this.supportFragment).getCallbacks();
        } else if (this.fragment instanceof PlatformResultFragment) {
            return ((PlatformResultFragment)this.fragment).getCallbacks();
        } else {
            if (this.dispatcher == null) {
                this.dispatcher = new LifecycleListenerHub();
            }

            return this.dispatcher;
        }
    }

    public boolean isAttached() {
        // True while the wrapped fragment is neither being removed nor detached.
        return this.supportFragment != null ? !this.supportFragment.isRemoving() && !this.supportFragment.isDetached() : !this.fragment.isRemoving() && !this.fragment.isDetached();
    }

    public static void startActivityForResultFromFragment(Fragment receiver, Intent intent, int requestCode) {
        // The trace line is written before the null check, so it appears even when no activity is
        // started.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Fragment;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        receiver.startActivityForResult(intent, requestCode);
    }

    public static void startActivityForResultFromSupportFragment(androidx.fragment.app.Fragment receiver, Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/fragment/app/Fragment;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        receiver.startActivityForResult(intent, requestCode);
    }

    /**
     * Null when the holder was built around a support fragment; getSupportFragment is null in the
     * opposite case.
     */
    public Fragment getFragment() {
        return this.fragment;
    }

    public androidx.fragment.app.Fragment getSupportFragment() {
        return this.supportFragment;
    }
}
