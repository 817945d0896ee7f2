/*
 * ListView that measures itself with a very large AT_MOST height, so it reports the height of all
 * its rows instead of a clipped scrolling height.
 */
package com.sf.sdk.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class InnerListView extends ListView {

    public InnerListView(Context context)
    {
        super(context);

    }

    public InnerListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

    }



    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // 用最大的AT_MOST高度测量，使列表展开显示全部条目
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
