/*
 * Node in a view tree. Each node holds a data value, an ordered list of children and a Renderer
 * that builds its view. addChild links parent and child and numbers the children, and setRenderer
 * binds the renderer back to its node. The renderer lazily wraps the node's view in a
 * TreeNodeWrapperView indented by its level, so setRenderer must run before getContentView,
 * because createNodeView reads the renderer's node.
 */
package tree;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.sf.sdk.ui.widget.treeview.view.TreeNodeWrapperView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import holder.TreeView;

public class TreeNode {

    private boolean enabled = true;
    private final List children = new ArrayList<>();

    private int position;

    private TreeNode parent;
    /**
     * Counts the children added to this node and is never reset. It supplies each child's
     * position.
     */
    private int sequence;
    private final Object data;
    private boolean expandable = true;
    private Renderer renderer;
    private boolean selectable;
    private OnNodeClickListener listener;

    public TreeNode(Object value) {
        this.data = value;
    }

    /**
     * The root carries null data and is disabled, so isVisible reports false for it.
     */
    public static TreeNode createRoot() {
        TreeNode root = new TreeNode(null);
        root.setEnabled(false);
        return root;
    }

    public TreeNode setRenderer(Renderer renderer) {
        this.renderer = renderer;
        if (renderer != null) {
            renderer.node = this;
        }
        return this;
    }

    /**
     * The first child gets position 1 and the second gets 2. Adding the same node twice lists it
     * twice with the later number. A node moved from another parent stays in that parent's list.
     */
    public TreeNode addChild(TreeNode child) {
        child.parent = this;
        child.position = nextSequence();
        children.add(child);
        return this;
    }

    private int nextSequence() {
        // Pre-increment: the counter starts at 0, so the first value handed out is 1.
        return ++sequence;
    }

    public TreeNode setSelectable(boolean selectable) {
        this.selectable = selectable;
        return this;
    }

    public List getChildren() {
        // A read-only view backed by the live list, so children added later still show through it.
        return Collections.unmodifiableList(children);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public OnNodeClickListener getListener() {
        return listener;
    }

    /**
     * Always returns null.
     */
    public NodeDecoration getDecoration() {
        return null;
    }

    public Object getData() {
        return data;
    }

    public Renderer getRenderer() {
        return renderer;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public boolean isVisible() {
        return enabled && expandable;
    }

    public interface OnNodeClickListener {
        void onNodeClick(TreeNode node, Object value);
    }

    public interface NodeDecoration {

    }

    public abstract static class Renderer {
        protected TreeView treeView;
        protected TreeNode node;
        private View view;
        protected Context context;
        protected int level;

        public Renderer(Context context) {
            this.context = context;
        }

        /**
         * Builds the view on the first call and then returns the cached one. The level is read
         * only at that moment, so calling setLevel afterwards does not change the existing
         * wrapper.
         */
        public View getContentView() {
            if (view != null) {
                return view;
            }

            final View contentView = createNodeView();
            final TreeNodeWrapperView contentWrapper = new TreeNodeWrapperView(contentView.getContext(), this.getLevel());
            contentWrapper.addNodeView(contentView);

            view = contentWrapper;
            return view;
        }

        public int getLevel() {
            return this.level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public void setTreeView(TreeView treeView) {
            this.treeView = treeView;
        }

        public abstract View createView(TreeNode node, Object value);

        public TreeView getTreeView() {
            return treeView;
        }

        public void onSelectChanged(boolean selected) {

        }

        public ViewGroup getItemsContainer() {
            // Builds the content view if needed, then returns null if no descendant carries the
            // "node_items" tag.
            return getContentView().findViewWithTag("node_items");
        }

        public Context getContext() {
            return context;
        }

        public View createNodeView() {
            // Needs node to have been set by TreeNode.setRenderer; otherwise reading node.getData
            // throws NullPointerException.
            return createView(node, node.getData());
        }

        public void onExpandChanged(boolean expanded) {

        }

    }

}
