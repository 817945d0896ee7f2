/*
 * Lays out one tree row as a vertical pair. On top is a FrameLayout that holds the node's own
 * view, padded on the left by its depth. Below it is a vertical LinearLayout for child rows, which
 * starts hidden.
 */
package com.sf.sdk.ui.widget.treeview.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * One tree row: the node's own view, indented by its level, above a hidden container (tagged
 * "node_items") for its children.
 */
public class TreeNodeWrapperView extends LinearLayout {
    private static final int INDENT_DP = 12;
    private final FrameLayout nodeContainer;

    public TreeNodeWrapperView(Context context, int level) {
        super(context);
        setOrientation(VERTICAL);
        nodeContainer = new FrameLayout(context);
        // The indent grows by 12dp per level: level 0 gets none, and level 2 gets 24dp.
        int indent = app.util.DensityUtils.dpToPx(getResources(), level * INDENT_DP);
        nodeContainer.setPadding(indent, 0, 0, 0);
        addView(nodeContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout itemsContainer = new LinearLayout(context);
        itemsContainer.setOrientation(VERTICAL);
        // No field keeps this container, so its tag is the way to find it. GONE means it takes no
        // space until it is shown.
        itemsContainer.setTag("node_items");
        itemsContainer.setVisibility(View.GONE);
        addView(itemsContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void addNodeView(View nodeView) {
        nodeContainer.addView(nodeView);
    }

    public ViewGroup getNodeContainer() {
        return nodeContainer;
    }
}
