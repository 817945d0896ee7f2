/*
 * Shows one of three information fragments, picked from the "sf.extra.action" intent extra, and
 * closes when that fragment reports completion through CompletionListener.
 */
package com.sf.sdk.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.sf.sdk.ui.base.BaseActivity;
import app.account2.FaqFragment;
import app.account2.LegalLinksFragment;
import app.account2.SocialLinksFragment;
import app.result.CompletionListener;

public class ContactActivity extends BaseActivity implements CompletionListener {

    @Override
    public void onAttachFragment(FragmentManager fm, Fragment f) {
        // Each of the three fragment types gets this activity as its completion listener as it
        // attaches. This includes fragments restored after recreation, since onCreate adds one
        // only on a fresh start.
        if (f instanceof FaqFragment) {
            ((FaqFragment) f).setListener(this);
        } else if (f instanceof SocialLinksFragment) {
            ((SocialLinksFragment) f).setListener(this);
        } else if (f instanceof LegalLinksFragment) {
            ((LegalLinksFragment) f).setListener(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        String action = getIntent().getStringExtra("sf.extra.action");
        if (savedState == null) {
            // TextUtils.equals tolerates null. An absent or unknown action therefore falls through
            // to the legal links fragment.
            if (TextUtils.equals(action, "sf.action.service")) {
                replaceFragment(createFragment(FaqFragment.class));
            } else if(TextUtils.equals(action, "sf.action.community")) {
                replaceFragment(createFragment(SocialLinksFragment.class));
            } else {
                replaceFragment(createFragment(LegalLinksFragment.class));
            }
        }
    }

    @Override
    public void onFinished() {
        finish();
    }
}
