/*
 * Adapts a list of menu keys into list item views that each show an icon above a label chosen by
 * key. getView reuses convert views through a ViewHolder, binds text and top drawable, and stores
 * the key as a tag on the item root so the shared click listener can tell which key was pressed.
 */
package app.floating;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringIds;

public class MenuAdapter extends BaseAdapter {

    private final MenuClickListener clickListener;
    private final List<String> items;

    /**
     * The list reference is kept as given, so later changes to it appear on the next getView.
     */
    public MenuAdapter(List<String> list, MenuClickListener listener) {
        this.items = list;
        this.clickListener = listener;
    }

    /**
     * Six keys are known; any other key sets null text and icon 0, which clears the top drawable.
     * A null key throws NullPointerException in the string switch.
     */
    private void bindItem(String key, TextView textView) {
        Context context = textView.getContext();

        int iconRes;
        String label;
        switch (key) {
            case "news":
                iconRes = DrawableIds.newsIcon;
                label = context.getString(StringIds.newsLabel);
                break;
            case "account":
                iconRes = DrawableIds.accountIcon;
                label = context.getString(StringIds.accountLabel);
                break;
            case "pack":
                iconRes = DrawableIds.packIcon;
                label = context.getString(StringIds.packLabel);
                break;
            case "question":
                iconRes = DrawableIds.questionIcon;
                label = context.getString(StringIds.questionLabel);
                break;
            case "orders":
                iconRes = DrawableIds.ordersIcon;
                label = context.getString(StringIds.ordersLabel);
                break;
            case "support":
                iconRes = DrawableIds.supportIcon;
                label = context.getString(StringIds.supportLabel);
                break;
            default:
                label = null;
                iconRes = 0;
                break;
        }

        textView.setText(label);
        // The icon goes in the top slot of the start-relative compound drawables.
        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, iconRes, 0, 0);
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public String getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they change when items move.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        Context context = viewGroup.getContext();
        String item = getItem(position);
        ViewHolder viewHolder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(LayoutRes.menuItemLayout, viewGroup, false);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        bindItem(item, viewHolder.label);
        // The item key under the IdRes.itemRoot tag is what MenuClickListener reads to decide what
        // to open.
        viewHolder.root.setTag(IdRes.itemRoot, item);
        viewHolder.root.setOnClickListener(clickListener);
        return view;
    }

    /**
     * Caches the two view lookups so reused rows skip findViewById.
     */
    private static class ViewHolder {
        final View root;
        final TextView label;

        private ViewHolder(View view) {
            this.root = view.findViewById(IdRes.itemRoot);
            this.label = view.findViewById(IdRes.itemLabel);
        }
    }
}
