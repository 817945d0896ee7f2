/*
 * Draws a tab strip for a ViewPager and keeps it in step both ways. setViewPager subscribes to
 * page changes, so onPageSelected moves the bold title and the underline. A tap becomes
 * setCurrentItem on the pager, which in turn calls back onPageSelected. The tab count and titles
 * are read from the pager's adapter on every draw and touch, so until a pager with an adapter is
 * set, the view draws nothing and ignores touches.
 */
package com.sf.sdk.ui.widget.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A row of equal-width tabs, one per page title of a ViewPager; the current tab is drawn bold with
 * a bar under it, and tapping a tab shows its page.
 */
public class TabPageIndicator extends View implements ViewPager.OnPageChangeListener {
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private int selected;

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        textPaint.setTextSize(15 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.DKGRAY);
        barPaint.setColor(Color.DKGRAY);
    }

    /**
     * The pager must not be null. Any earlier pager is unsubscribed first, so switching pagers
     * never leaves two sources updating selected.
     */
    public void setViewPager(ViewPager viewPager) {
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(this);
        }
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        selected = viewPager.getCurrentItem();
        invalidate();
    }

    private int getTabCount() {
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is a fixed 44dp, subject to the parent's measure spec. The width is whatever
        // the parent offers.
        int height = app.util.DensityUtils.dpToPx(getResources(), 44);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getTabCount();
        if (count == 0) {
            return;
        }
        float tabWidth = (float) getWidth() / count;
        float barHeight = 2 * getResources().getDisplayMetrics().density;
        // Centres the text vertically: ascent is negative, so subtracting half of descent plus
        // ascent moves the baseline below the middle by half the glyph height.
        float baseline = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
        for (int i = 0; i < count; i++) {
            CharSequence title = viewPager.getAdapter().getPageTitle(i);
            textPaint.setFakeBoldText(i == selected);
            if (title != null) {
                canvas.drawText(title.toString(), tabWidth * i + tabWidth / 2f, baseline, textPaint);
            }
        }
        // With a 300px width and three tabs, tabWidth is 100, so tab 1 has its title centred at x
        // 150 and its bar from 100 to 200, 2dp tall along the bottom edge.
        canvas.drawRect(tabWidth * selected, getHeight() - barHeight, tabWidth * (selected + 1), getHeight(), barPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int count = getTabCount();
        if (count == 0) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Uses the same split as onDraw: x 250 on a 300px, three-tab strip gives tab 2. The
            // clamp keeps a touch at or past either edge within 0 to count - 1.
            int tab = (int) (event.getX() / ((float) getWidth() / count));
            viewPager.setCurrentItem(Math.max(0, Math.min(count - 1, tab)));
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        selected = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
