/*
 * Provides fragment navigation and form validation for the SDK's activities. Navigation keeps one
 * fragment per tag: replaceFragment reuses a matching instance by popping back to its entry, and
 * otherwise swaps the new fragment into the content layout. The validators toast the given tip and
 * return true when input fails, so callers stop on a true result.
 */
package app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.res.AnimIds;
import app.result.PlatformResultFragment;
import app.result.SupportResultFragment;
import app.util.ToastUtils;

import com.sf.sdk.ui.base.BaseActivity;

import java.util.List;
import java.util.regex.Pattern;

public class UiHelper {

    private static final Pattern USERNAME_PATTERN = Pattern.compile("^[A-Za-z0-9]{6,20}$");
    private static final Pattern PASSWORD_PATTERN = Pattern.compile("^[A-Za-z0-9]{6,20}$");
    private static final Pattern EMAIL_PATTERN = Pattern.compile("^[a-zA-Z0-9._-]+@[a-zA-Z0-9_-]+(\\.[a-zA-Z0-9_-]+)+$");

    /** 通过Fragment的字节码对象来创建Fragment实例，由于无参的构造函数只有一个，所以只需要提供一个Fragment字节码对象即可 **/
    public static Fragment findOrCreateFragment(Class clazz, FragmentActivity context, String name) {
        FragmentManager fm = context.getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag(name);//看fragment是不是已经展示
        if (fragment == null) {
            try {
                // An InstantiationException or IllegalAccessException leaves fragment null, and
                // null is returned.
                fragment = (Fragment) clazz.newInstance();
            } catch (InstantiationException | IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return fragment;
    }

    /**
     * Picks the support result helper for a FragmentActivity and the platform one otherwise.
     */
    public static void startActivity(Activity activity, Intent intent, int requestCode) {
        if (activity instanceof FragmentActivity) {
            SupportResultFragment.launchActivityForResult((FragmentActivity) activity, intent, requestCode);
        } else {
            PlatformResultFragment.launchActivityForResult(activity, intent, requestCode);
        }
    }

    public static void replaceFragment(BaseActivity baseActivity, Fragment fragment, String name) {
        try {
            FragmentManager fm = baseActivity.getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            Fragment existing = fm.findFragmentByTag(name);
            // The tagged fragment is already this instance. popBackStack with flags 0 pops down to
            // the entry named name but keeps it, and a hidden fragment is shown again.
            if (existing == fragment) {
                fm.popBackStack(name, 0);
                if (fragment.isHidden()) {
                    ft.show(fragment).commitAllowingStateLoss();
                }
                return;
            }

            // BaseActivity's headless result fragment is counted, so the first page too gets a
            // back stack entry, which popBackStack(name, 0) returns to.
            List<Fragment> fragments = fm.getFragments();
            if (fragments.size() != 0) {
                //过场动画
                ft.setCustomAnimations(AnimIds.enter, AnimIds.exit, AnimIds.popEnter, AnimIds.popExit);
            }
            ft.replace(baseActivity.getContentLayoutId(), fragment, name);
            if (fragments.size() != 0) {
                //扔到返回栈
                ft.hide(fragments.get(fragments.size() - 1)).addToBackStack(name);
            }
            // Any exception is printed and swallowed, so the caller cannot tell whether the
            // fragment changed.
            ft.commitAllowingStateLoss();
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    /**
     * Returns true when the text is not 6 to 20 ASCII letters or digits, after toasting tip.
     * Example: "abc12" is too short and returns true.
     */
    public static boolean validateUsername(Activity context, TextView textView, String tip) {
        final CharSequence text = textView.getText();
        boolean matched = USERNAME_PATTERN.matcher(text).matches();
        if (!matched) {
            ToastUtils.show(context, tip);
        }
        return !matched;
    }

    public static boolean validateEmail(Activity context, TextView textView, String tip){
        final CharSequence text = textView.getText();
        boolean matched = EMAIL_PATTERN.matcher(text).matches();
        if(!matched) {
            ToastUtils.show(context, tip);
        }
        return !matched;
    }

    /**
     * A null view counts as empty but shows no toast; empty text toasts tip.
     */
    public static boolean checkNotEmpty(Activity context,TextView textView, String tip){
        boolean isEmpty = false;
        if(textView == null){
            isEmpty = true;
        }else {
            CharSequence text = textView.getText();
            if(TextUtils.isEmpty(text)) {
                isEmpty = true;
                ToastUtils.show(context, tip);
            }
        }
        return isEmpty;
    }

    /**
     * Same rule and inverted result as validateUsername, so "pass word", with its space, returns
     * true.
     */
    public static boolean validatePassword(Activity context, TextView textView,String tip){
        final CharSequence text = textView.getText();
        boolean matched = PASSWORD_PATTERN.matcher(text).matches();
        if(!matched){
            ToastUtils.show(context, tip);
        }
        return !matched;
    }

    /**
     * Tags each fragment by its canonical class name, so each class has one reusable slot.
     */
    public static void switchToFragment(BaseActivity context, Fragment fragment) {
        replaceFragment(context, fragment, fragment.getClass().getCanonicalName());
    }

}
