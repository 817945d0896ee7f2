/*
 * Base activity that builds its screen in a fixed order in onCreate: optional status-bar setup,
 * then the layout from getLayoutId, then the container from getContentLayoutId, then the fragment
 * manager with this activity as its attach listener, and finally SupportResultFragment.attachTo.
 * Subclasses change that setup by overriding the hooks getLayoutId, getContentLayoutId,
 * isStatusBarImmersive and onAttachFragment. Activity results go to the LifecycleListenerHub only
 * after getResultListener has created it. One loading dialog is held at a time.
 */
package com.sf.sdk.ui.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentOnAttachListener;

import app.dialog.SimpleDialog;
import app.fragment.AppInfo;
import app.fragment.StatusBarHelper;
import app.fragment.UiHelper;
import app.result.BaseDialogFragment;
import app.result.LifecycleListenerHub;
import app.result.SupportResultFragment;

import app.res.IdRes;
import app.res.LayoutRes;

import java.util.List;

public class BaseActivity extends AppCompatActivity implements FragmentOnAttachListener{
        protected Activity activity ;
        protected FrameLayout contentLayout;
        public FragmentManager fragmentManager;
        protected LifecycleListenerHub resultListener;
        private SimpleDialog loadingDialog;
        /**
         * Any earlier dialog is dismissed and dropped before a new SimpleDialog is built, so the
         * field never holds more than one. needBg is passed straight to the SimpleDialog
         * constructor. If creating or showing the dialog throws, the exception is printed and
         * swallowed, and the field may hold a dialog that is not showing.
         */
        protected void showLoadingDialog(boolean needBg) {
                try {
                        if (loadingDialog != null) {
                                dismissLoadingDialog();
                                loadingDialog = null;
                        }
                        loadingDialog = new SimpleDialog(this,needBg);
                        loadingDialog.show();
                } catch (Exception e) {
                        e.printStackTrace();
                }
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
                super.onActivityResult(requestCode, resultCode, data);
                // resultListener is only created by getResultListener, so results reach the hub
                // only after some caller has asked for it. Until then, only the superclass handles
                // them.
                if (resultListener!= null){
                        resultListener.dispatchActivityResult(requestCode, resultCode, data);
                }
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                activity = this;
                // This runs before setContentView. Subclasses return false from
                // isStatusBarImmersive to skip it.
                if(this.isStatusBarImmersive()){
                        StatusBarHelper.setup(getWindow());
                }
                setContentView(getLayoutId());
                // The id from getContentLayoutId must exist in the layout from getLayoutId. If it
                // does not, findViewById returns null and contentLayout stays null.
                contentLayout = findViewById(getContentLayoutId());
                fragmentManager = getSupportFragmentManager();
                // This registration is undone in onDestroy, which relies on fragmentManager having
                // been set here.
                fragmentManager.addFragmentOnAttachListener(this);
                SupportResultFragment.attachTo(this);
        }

        @Override
        protected void onDestroy() {
                super.onDestroy();
                fragmentManager.removeFragmentOnAttachListener(this);
        }

        @Override
        protected void onRestoreInstanceState(Bundle savedInstanceState) {
                super.onRestoreInstanceState(savedInstanceState);
                // Fragments that the manager restores inside super.onCreate attach before this
                // activity registers as a listener, so the loop replays onAttachFragment for
                // restored BaseDialogFragment instances.
                List<Fragment> fragmentList = fragmentManager.getFragments();
                for (Fragment fragment : fragmentList) {
                        if (fragment instanceof BaseDialogFragment) {
                                onAttachFragment(fragmentManager, fragment);
                        }
                }
        }


        /**
         * Empty by default. It is called by the fragment manager for new attachments and by
         * onRestoreInstanceState for restored dialog fragments.
         */
        @Override
        public void onAttachFragment(@NonNull FragmentManager fm, @NonNull Fragment fragment) {
        }

        public int getContentLayoutId() {
                return IdRes.content_container;
        }


        /**
         * The hub is created on the first call and the same instance is returned afterwards.
         */
        public LifecycleListenerHub getResultListener() {
                if(this.resultListener == null)
                        this.resultListener = new LifecycleListenerHub();

                return this.resultListener;
        }
        @Override
        public void onBackPressed() {
                // ActivityCompat.finishAfterTransition lets an exit transition run where the
                // platform supports one, and otherwise just finishes the activity.
                ActivityCompat.finishAfterTransition(this);
        }
        protected boolean isStatusBarImmersive(){
                return true;
        }
        protected boolean isLandscape(){
                return AppInfo.isLandscape(this);
        }
        protected int getLayoutId(){
                return LayoutRes.activity_base;
        }
        /**
         * 显示loading
         */
        protected void showLoading(){
                showLoadingDialog(true);
        }


        public void dismissLoadingDialog() {
                try {
                        // Only a dialog that is currently showing is dismissed. The field keeps
                        // its reference until showLoadingDialog replaces it.
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                        }
                } catch (Exception e) {
                        e.printStackTrace();
                }
        }


        @Override
        protected void attachBaseContext(Context newBase) {
                super.attachBaseContext(newBase);

        }


        protected <T extends Fragment> T createFragment(Class<T> fragmentClass) {
                // The class's canonical name is passed to findOrCreateFragment; it is null for
                // anonymous and local classes. The cast to T is unchecked.
                return (T) UiHelper.findOrCreateFragment(fragmentClass,this,fragmentClass.getCanonicalName());

        }
        protected void replaceFragment(Fragment fragment) {
                UiHelper.switchToFragment(this,fragment);

        }
}
