/*
 * Shows a help dialog with a tree of FAQ groups above a list of the entries the user picks from
 * it, plus an optional external help link. initViews sizes the dialog, wires the help link and
 * close button, then either shows the groups cached in SdkSession or schedules loadItems.
 * loadItems fetches the groups through FaqApi, caches them in the session on the main thread, and
 * passes them to showItems. showItems adds the tree as a ListView header. Tapping a tree node
 * recolours its label and appends its group to ItemAdapter, which backs the list rows.
 */
package app.account2;

import android.content.Context;
import android.content.res.Configuration;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.api.FaqApi;
import app.api2.ResultCallback;
import app.fragment.AppInfo;
import app.res.ColorRes;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StyleRes;
import app.result.BaseDialogFragment;
import app.session.SdkManager;
import app.util.CallThrottle;
import app.util.ToastUtils;
import sdk.model.ItemGroup;
import sdk.model.UrlConfig;
import sdk.threads.ThreadUtils;
import holder.TreeView;
import tree.TreeNode;
import session.SdkSession;

/**
 * 常见问题 Fragment
 * <p>
 * 显示常见问题列表和 FAQ 配置
 * 支持打开外部帮助链接
 */
public class FaqFragment extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Backs the rows below the tree header; it is created with the fragment, and entries are only
     * ever appended to it.
     */
    private final ItemAdapter adapter = new ItemAdapter();
    private ListView listView;
    /**
     * Read from the session backup host in initViews; the click handler can only reach it when it
     * is non-empty, because otherwise the link's parent is hidden.
     */
    private String helpUrl;
    /**
     * Created lazily in showItems from the current activity.
     */
    private LayoutInflater inflater;

    /**
     * 调整对话框大小
     */
    private void adjustDialogSize(View view) {
        // The root view must already carry MarginLayoutParams, or this cast throws.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        int orientation = getResources().getConfiguration().orientation;
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

        // For a 1080x2400 portrait screen the dialog becomes 918x1800; in landscape (2400x1080) it
        // becomes 1800x918.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            layoutParams.width = (int) (displayMetrics.widthPixels * 0.85f);
            layoutParams.height = (int) (displayMetrics.heightPixels * 0.75f);
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutParams.width = (int) (displayMetrics.widthPixels * 0.75f);
            layoutParams.height = (int) (displayMetrics.heightPixels * 0.85f);
        }
        // In an undefined orientation neither branch runs, and the existing params are written
        // back unchanged.
        view.setLayoutParams(layoutParams);
    }

    /**
     * 打开帮助链接
     */
    private void openUrl(String url) {
        // The current account from SdkManager is combined into the URL, and the result is opened
        // through the application context.
        String accountUrl = AppInfo.buildUrl(url, SdkManager.getInstance2().getAccount());
        AppInfo.openUrl(activity.getApplication(), accountUrl);
    }

    /**
     * 追加 FAQ 项
     */
    private void appendItem(ItemGroup itemGroup) {
        // Groups with an empty id or name are dropped. Duplicates are not filtered, so tapping the
        // same node twice adds two rows.
        if (!TextUtils.isEmpty(itemGroup.getId()) && !TextUtils.isEmpty(itemGroup.getName())) {
            adapter.addItem(itemGroup);
            // The ListView count includes the header row, so count minus one is the last entry:
            // one header plus three entries gives a count of 4 and selection 3.
            listView.setSelection(listView.getCount() - 1);
        }
    }

    /**
     * 递归添加节点
     */
    private void addNodeRecursive(TreeNode parent, ItemGroup itemGroup) {
        // Depth-first, so every group at any depth gets its own node; a group with two children,
        // one of which has a child, yields four nodes under the parent.
        TreeNode node = new TreeNode(itemGroup);
        parent.addChild(node);
        List<ItemGroup> items = itemGroup.getItems();
        if (items == null || items.isEmpty()) {
            return;
        }
        for (ItemGroup child : items) {
            addNodeRecursive(node, child);
        }
    }

    /**
     * 构建头部视图
     */
    private View buildHeader(List<ItemGroup> itemGroups) {
        TreeView treeView = new TreeView(activity);
        treeView.setUseAutoToggle(true);
        treeView.setDefaultContainerStyle(StyleRes.tree_node_container);
        treeView.setDefaultRenderer(NodeView.class);
        treeView.setDefaultNodeClickListener(new TreeNode.OnNodeClickListener() {
            @Override
            public void onNodeClick(TreeNode node, Object value) {
                ((NodeView) node.getRenderer()).setDefaultTextColor();
                appendItem((ItemGroup) value);
            }
        });

        // Top-level groups become the root's direct children, and their nested items are attached
        // beneath them recursively.
        TreeNode root = TreeNode.createRoot();
        for (ItemGroup itemGroup : itemGroups) {
            addNodeRecursive(root, itemGroup);
        }
        treeView.setRoot(root);

        // The tree view is not attached here; showItems places it inside the header row.
        return treeView.getView();
    }

    /**
     * 显示 FAQ 项列表
     */
    private void showItems(List<ItemGroup> itemGroups) {
        // 检查 Activity 是否有效
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            // The load is asynchronous and the list is also filled from initViews, so the activity
            // may already be gone when this runs.
            return;
        }

        if (inflater == null) {
            inflater = LayoutInflater.from(activity);
        }

        View headerView = buildHeader(itemGroups);
        // The tree is added to the view found by list_item inside this inflated header row, not to
        // the ListView field of the same id.
        View view = inflater.inflate(LayoutRes.item_quest, listView, false);
        ViewGroup container = view.findViewById(IdRes.list_item);
        container.addView(headerView);

        // The header is added before the adapter is set, so the tree sits above the picked
        // entries.
        listView.addHeaderView(view);
        listView.setAdapter(adapter);
    }

    /**
     * 加载 FAQ 项
     */
    private void loadItems() {
        // 检查 SDK 配置
        UrlConfig domain = SdkSession.getInstance().getCurrentDomain();
        // Without a current domain or a customer URL, nothing is requested and the list stays empty.
        if (domain == null || TextUtils.isEmpty(domain.getCustomerUrl())) {
            return;
        }

        // 显示加载对话框
        showDefaultDialog();

        // Runs only after the 200 ms delay from initViews, and only when no cached groups exist.
        FaqApi.getFaqConfig(new ResultCallback() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                // On failure only the loading dialog closes; nothing is cached, so the next
                // opening requests again.
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissDialog();
                    }
                });
            }

            @Override
            public void onSuccess(Object result) {
                // The result is assumed to be a list of ItemGroup; any other type fails at the
                // first use of an element.
                List<ItemGroup> itemGroups = (List<ItemGroup>) result;
                // The session cache is written before the fragment-state check, so a reply that
                // arrives after the dialog has closed still serves the next opening without a
                // request.
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // 保存 FAQ 项到会话信息
                        SdkSession.getInstance().setFaqGroups(itemGroups);

                        // 检查 Fragment 状态
                        if (!isAdded() || isDetached()) {
                            return;
                        }

                        // 关闭加载对话框
                        dismissDialog();

                        // 显示 FAQ 项
                        showItems(itemGroups);
                    }
                });
            }
        });
    }

    @Override
    protected void initViews(View view) {
        // 调整对话框大小
        adjustDialogSize(view);

        // 初始化帮助链接
        helpUrl = SdkSession.getInstance().getBackupHost();
        // If there is no backup host, the link icon's parent container is hidden, which also makes
        // the iv_question branch of onClick unreachable.
        View helpLinkView  = view.findViewById(IdRes.iv_question);
        if (TextUtils.isEmpty(helpUrl)) {
            ((ViewGroup) helpLinkView.getParent()).setVisibility(View.GONE);
        } else {
            helpLinkView.setOnClickListener(this);
        }

        // 初始化 ListView
        listView = view.findViewById(IdRes.list_item);

        // 初始化关闭按钮
        view.findViewById(IdRes.close_button).setOnClickListener(this);

        // 加载 FAQ 项
        List<ItemGroup> itemGroups = SdkSession.getInstance().getFaqGroups();
        // Groups cached by an earlier load are shown at once; an empty cache is treated like no
        // cache and triggers a delayed request.
        if (itemGroups == null || itemGroups.isEmpty()) {
            // 延迟加载
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadItems();
                }
            }, 200);
        } else {
            showItems(itemGroups);
        }
    }

    @Override
    public void onClick(View v) {
        // Repeated clicks on the same view id are dropped by CallThrottle before any action runs.
        int id = v.getId();

        // 防抖保护
        if (CallThrottle.shouldThrottle(id)) {
            return;
        }

        if (id == IdRes.close_button) {
            if (listener != null) {
                // The listener comes from the base class; with none set, close does nothing.
                listener.onFinished();
            }
        } else if (id == IdRes.iv_question) {
            openUrl(helpUrl);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // requireView throws if the fragment has no view when the configuration changes.
        super.onConfigurationChanged(newConfig);
        // 重新调整对话框大小
        adjustDialogSize(requireView());
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.dialog_faq;
    }

    /**
     * Rows show each picked group's id as the title and its name as the subtitle.
     */
    private static class ItemAdapter extends BaseAdapter {
        private final List<ItemGroup> items = new ArrayList<>();

        public ItemGroup getItem(int position) {
            return items.get(position);
        }

        public int getCount() {
            return items.size();
        }

        public long getItemId(int position) {
            // Using the position as the id stays consistent because items are never removed or
            // reordered.
            return position;
        }

        private static class ItemViewHolder {
            final ImageView icon;
            final TextView titleView;
            final TextView subtitleView;

            private ItemViewHolder(View view) {
                icon = view.findViewById(IdRes.item_img);
                titleView = view.findViewById(IdRes.item_title);
                subtitleView = view.findViewById(IdRes.tv_choose);
            }
        }

        public View getView(int position, View view, ViewGroup parent) {
            Context context = parent.getContext();
            ItemGroup item = getItem(position);
            ItemViewHolder viewHolder;
            // New rows store their holder in the view tag; recycled rows read it back instead of
            // repeating the findViewById lookups.
            if (view == null) {
                view = LayoutInflater.from(context).inflate(LayoutRes.item_question, parent, false);
                viewHolder = new ItemViewHolder(view);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ItemViewHolder) view.getTag();
            }

            // Both values are non-empty here, because appendItem only adds groups whose id and
            // name have text.
            CharSequence titleText = new SpannableString(item.getId());
            viewHolder.titleView.setText(titleText);
            CharSequence subtitleText = new SpannableString(item.getName());
            viewHolder.subtitleView.setText(subtitleText);

            return view;
        }

        public void addItem(ItemGroup item) {
            items.add(item);
            notifyDataSetChanged();
        }
    }

    /**
     * Renders each tree node as a single TextView showing the group's id. The label field holds
     * the view from the latest createTextView call, which setDefaultTextColor recolours.
     */
    public static class NodeView extends TreeNode.Renderer {
        private TextView label;

        public NodeView(Context context) {
            super(context);
        }

        @Override
        public View createView(TreeNode node, Object o) {
            return this.createTextView(node, (ItemGroup) o);
        }

        public View createTextView(TreeNode node, ItemGroup item) {
            label = new TextView(this.getContext());
            label.setText(item.getId());
            label.setTextSize(14.0F);

            label.setLineSpacing(0, 1.2f);

            label.setTextColor(ToastUtils.getColor(this.getContext(), ColorRes.text_primary));
            label.setGravity(Gravity.CENTER_VERTICAL);
            // A 24dp minimum keeps short one-line labels tall enough to tap.
            label.setMinHeight(ToastUtils.dpToPx(this.getContext(), 24.0F));
            label.setSelected(node.isSelectable());
            label.setLongClickable(false);
            return label;
        }

        public void setDefaultTextColor() {
            // Requires createTextView to have run on this renderer first, since that is where the
            // label is assigned.
            label.setTextColor(ToastUtils.getColor(getContext(), ColorRes.text_default));
        }
    }
}
