/*
 * Runs on the main thread after a successful email link. It updates the tag list, saves the
 * credentials and reports the link to SdkManager.
 */
package com.sf.sdk.ui.activity;

import app.storage.AccountRepository;
import app.session.SdkManager;
import sdk.model.AccountCredentials;
import app.model.EventData;
import app.model.InstallInfo;

class LinkSuccessTask implements Runnable {

    final LinkAccountCallback callback;
    final EventData data;

    LinkSuccessTask(LinkAccountCallback callback, EventData data) {
        this.callback = callback;
        this.data = data;
    }

    @Override
    public void run() {
        callback.activity.dismissLoadingDialog();
        // Only when the list is added does it pop the top back-stack entry and add a tag. The tag
        // has install version 2, and its source is taken from the event type.
        if (callback.activity.linkFragment != null && callback.activity.linkFragment.isAdded()) {
            callback.activity.fragmentManager.popBackStack();
            InstallInfo info = new InstallInfo();
            info.setInstallSource(data.getEventType());
            info.setInstallVersion(2);
            callback.activity.linkFragment.addTag(info);
        }

        // Credentials are saved and the link reported whether or not the list was showing.
        AccountRepository.saveCredentials(new AccountCredentials(callback.account, callback.password));
        SdkManager.getInstance2().onLinkSuccess(2, data);

    }
}
