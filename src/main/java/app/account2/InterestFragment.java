/*
 * Shows five labels, for tag ids 6, 3, 8, 4 and 2, each reading linked or unlinked depending on
 * whether the shared bindings map in SdkManager contains that id. initViews hides the labels the
 * session does not allow, then loadTags queries the bindings and redraws through updateLabels. A
 * click on a bound tag goes to the listener; an unbound tag 2 goes to a separate listener call;
 * any other unbound tag starts LoginManager.linkAccount. A successful link adds the id to the map
 * through addTag, which redraws the labels and queries again.
 */
package app.account2;

import android.view.View;
import android.widget.TextView;

import androidx.core.util.Consumer;

import java.util.Map;

import app.api2.ResultCallback;
import app.fragment.LoginManager;
import app.model.EventData;
import app.model.InstallInfo;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringIds;
import app.result.BaseDialogFragment;
import app.result.CompletionListener;
import app.session.SdkManager;
import app.util.CallThrottle;
import session.SdkSession;

/**
 * 账号绑定 Fragment
 * <p>
 * 显示各登录方式的绑定状态
 * 支持绑定新的登录方式
 */
public class InterestFragment extends BaseDialogFragment implements View.OnClickListener {

    // UI 组件
    private TextView tagView6;
    /**
     * Each label shows the tag id in its field name and is matched to it in initViews,
     * updateLabels and onClick.
     */
    private TextView tagView3;
    private TextView tagView8;
    private TextView tagView4;
    private TextView tagView2;

    // 数据
    private Map bindings;

    // 监听器
    private TagSelectionListener tagListener;

    /**
     * 查询绑定信息后刷新标签
     */
    private void loadTags() {
        final SdkManager manager = SdkManager.getInstance2();
        // The consumer's argument is ignored; the labels are redrawn from the map SdkManager holds
        // after the query.
        manager.queryBindingsThen(new Consumer() {
            @Override
            public void accept(Object bindings) {
                updateLabels(SdkManager.getInstance2().getBindings());
            }
        });
    }

    /**
     * 更新标签显示
     */
    private void updateLabels(Map data) {
        // Stored before the lifecycle check, so toggleTag sees the latest map even when the labels
        // cannot be redrawn.
        bindings = data;
        if (getContext() == null || !isAdded()) {
            return;
        }

        // A null map leaves every label as it was; an empty one shows every tag unlinked.
        if (data == null) {
            return;
        }

        // Only the key's presence matters: with bindings {3, 8}, tags 3 and 8 read linked and tags
        // 6, 4 and 2 read unlinked.
        if (data.containsKey(6)) {
            tagView6.setText(getString(StringIds.tag6_linked));
        } else {
            tagView6.setText(getString(StringIds.tag6_unlinked));
        }

        if (data.containsKey(3)) {
            tagView3.setText(getString(StringIds.tag3_linked));
        } else {
            tagView3.setText(getString(StringIds.tag3_unlinked));
        }

        if (data.containsKey(8)) {
            tagView8.setText(getString(StringIds.tag8_linked));
        } else {
            tagView8.setText(getString(StringIds.tag8_unlinked));
        }

        if (data.containsKey(4)) {
            tagView4.setText(getString(StringIds.tag4_linked));
        } else {
            tagView4.setText(getString(StringIds.tag4_unlinked));
        }

        if (data.containsKey(2)) {
            tagView2.setText(getString(StringIds.tag2_linked));
        } else {
            tagView2.setText(getString(StringIds.tag2_unlinked));
        }
    }

    /**
     * 处理标签点击
     */
    private void toggleTag(final int tagId) {
        // With bindings {3}, clicking tag 3 calls onTagSelected(3), clicking tag 2 calls
        // onSpecialTagSelected, and clicking tag 4 starts linkAccount. Before the first query
        // returns, bindings is null, so every click takes the unbound path.
        if (bindings != null && bindings.containsKey(tagId)) {
            if (tagListener != null) {
                tagListener.onTagSelected(tagId);
            }
        } else {
            if (tagId == 2) {
                if (tagListener != null) {
                    tagListener.onSpecialTagSelected();
                }
            } else {
                LoginManager.linkAccount(activity, tagId, true, new ResultCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        // A failed link leaves the map and the labels unchanged, since onError is
                        // empty.
                        onTagLinked((EventData) result);
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                    }

                    private void onTagLinked(EventData eventData) {
                        InstallInfo installInfo = new InstallInfo();
                        // The tag id is carried as the install version, which addTag uses as the
                        // map key.
                        installInfo.setInstallVersion(tagId);
                        installInfo.setInstallSource(eventData.getEventType());
                        addTag(installInfo);
                    }
                });
            }
        }
    }

    @Override
    protected void initViews(View contentView) {
        // 初始化 UI 组件
        tagView6 = contentView.findViewById(IdRes.tv_st);
        tagView3 = contentView.findViewById(IdRes.tv_f);
        tagView8 = contentView.findViewById(IdRes.tv_tw);
        tagView4 = contentView.findViewById(IdRes.tv_g);
        tagView2 = contentView.findViewById(IdRes.tv_auth);

        // 根据启用的提供商设置点击监听
        if (SdkSession.getInstance().isLinkAllowed(6)) {
            tagView6.setOnClickListener(this);
        } else {
            tagView6.setVisibility(View.GONE);
        }

        if (SdkSession.getInstance().isLinkAllowed(3)) {
            tagView3.setOnClickListener(this);
        } else {
            tagView3.setVisibility(View.GONE);
        }

        if (SdkSession.getInstance().isLinkAllowed(8)) {
            tagView8.setOnClickListener(this);
        } else {
            tagView8.setVisibility(View.GONE);
        }

        if (SdkSession.getInstance().isLinkAllowed(4)) {
            tagView4.setOnClickListener(this);
        } else {
            tagView4.setVisibility(View.GONE);
        }

        // Tag 2 also stays available when email login is enabled, even if linking it is not
        // allowed.
        if (SdkSession.getInstance().isLinkAllowed(2) ||
                SdkSession.getInstance().isEmailLoginEnabled()) {
            tagView2.setOnClickListener(this);
        } else {
            tagView2.setVisibility(View.GONE);
        }

        // 初始化关闭按钮
        contentView.findViewById(IdRes.close_button).setOnClickListener(this);

        // 加载标签数据
        loadTags();
    }

    /**
     * 添加标签
     */
    public void addTag(InstallInfo installInfo) {
        Map data = SdkManager.getInstance2().getBindings();
        if (data != null) {
            // The map is changed in place before the re-query, so the label flips at once; the
            // stored value is a fresh InstallInfo, not the argument.
            data.put(installInfo.getInstallVersion(), new InstallInfo());
        }
        // With a null map, nothing is added, and updateLabels stores null and returns without
        // touching the labels.
        updateLabels(data);
        loadTags();
    }

    /**
     * 移除标签
     */
    public void removeTag(InstallInfo installInfo) {
        Map data = SdkManager.getInstance2().getBindings();
        if (data != null) {
            // Removing an absent id leaves the map as it was, but the labels are still redrawn and
            // queried again.
            data.remove(installInfo.getInstallVersion());
        }
        updateLabels(data);
        loadTags();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (CallThrottle.shouldThrottle(id)) {
            return;
        }

        if (id == IdRes.close_button) {
            if (tagListener != null) {
                tagListener.onFinished();
            }
        } else if (id == IdRes.tv_st) {
            toggleTag(6);
        } else if (id == IdRes.tv_f) {
            toggleTag(3);
        } else if (id == IdRes.tv_tw) {
            toggleTag(8);
        } else if (id == IdRes.tv_g) {
            toggleTag(4);
        } else if (id == IdRes.tv_auth) {
            toggleTag(2);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared so that link or query callbacks arriving after destruction reach no listener.
        tagListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws from the cached map without a new query, e.g. after returning from the linking
        // flow.
        updateLabels(SdkManager.getInstance2().getBindings());
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.dialog_interest;
    }

    /**
     * 设置标签选择监听器
     */
    public void setListener(TagSelectionListener listener) {
        this.tagListener = listener;
    }

    /**
     * 标签选择监听器接口
     */
    public interface TagSelectionListener extends CompletionListener {
        /**
         * 已绑定的标签被点击
         */
        void onTagSelected(int tagId);

        /**
         * 未绑定的标签 2 被点击
         */
        void onSpecialTagSelected();
    }
}
