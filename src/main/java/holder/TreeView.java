package holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.lang.reflect.Constructor;

import com.sf.sdk.ui.widget.treeview.view.TreeNodeWrapperView;

import tree.TreeNode;

/**
 * Builds the view of a TreeNode tree: each node is drawn by its Renderer (or a new instance of the
 * default renderer class), and a tap reports the node to its click listener and, with auto toggle,
 * shows or hides its children. Every renderer it creates holds it as its tree view.
 */
public class TreeView {
    private final Context context;
    private TreeNode root;
    private boolean autoToggle;
    private int containerStyle;
    private Class<? extends TreeNode.Renderer> defaultRenderer;
    private TreeNode.OnNodeClickListener nodeClickListener;

    public TreeView(Context context) {
        this.context = context;
    }

    public void setUseAutoToggle(boolean autoToggle) {
        this.autoToggle = autoToggle;
    }

    public void setDefaultContainerStyle(int style) {
        this.containerStyle = style;
    }

    public void setDefaultRenderer(Class<? extends TreeNode.Renderer> rendererClass) {
        this.defaultRenderer = rendererClass;
    }

    public void setDefaultNodeClickListener(TreeNode.OnNodeClickListener listener) {
        this.nodeClickListener = listener;
    }

    public void setRoot(TreeNode root) {
        this.root = root;
    }

    /**
     * The root's children, top-level nodes unindented, in a vertical container styled with the
     * default container style.
     */
    public View getView() {
        LinearLayout container = new LinearLayout(context, null, 0, containerStyle);
        container.setOrientation(LinearLayout.VERTICAL);
        for (Object child : root.getChildren()) {
            addNode(container, (TreeNode) child, 0);
        }
        return container;
    }

    private void addNode(ViewGroup parent, final TreeNode node, final int level) {
        final TreeNode.Renderer renderer = getRenderer(node);
        renderer.setLevel(level);
        renderer.setTreeView(this);
        final View nodeView = renderer.getContentView();
        parent.addView(nodeView);
        ((TreeNodeWrapperView) nodeView).getNodeContainer().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TreeNode.OnNodeClickListener listener = node.getListener() != null ? node.getListener() : nodeClickListener;
                if (listener != null) {
                    listener.onNodeClick(node, node.getData());
                }
                if (autoToggle) {
                    toggle(node, renderer, level);
                }
            }
        });
    }

    /**
     * Children views are built on the first expand and kept afterwards.
     */
    private void toggle(TreeNode node, TreeNode.Renderer renderer, int level) {
        ViewGroup items = renderer.getItemsContainer();
        if (items == null || node.getChildren().isEmpty()) {
            return;
        }
        boolean expand = items.getVisibility() != View.VISIBLE;
        if (expand && items.getChildCount() == 0) {
            for (Object child : node.getChildren()) {
                addNode(items, (TreeNode) child, level + 1);
            }
        }
        items.setVisibility(expand ? View.VISIBLE : View.GONE);
        renderer.onExpandChanged(expand);
    }

    private TreeNode.Renderer getRenderer(TreeNode node) {
        if (node.getRenderer() == null) {
            try {
                Constructor<? extends TreeNode.Renderer> constructor = defaultRenderer.getConstructor(Context.class);
                node.setRenderer(constructor.newInstance(context));
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Could not create the renderer " + defaultRenderer, e);
            }
        }
        return node.getRenderer();
    }
}
