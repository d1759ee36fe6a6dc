/*
 * Turns a ViewPager's page titles into a row of tappable tabs and draws a coloured bar under the
 * current one. A page-change listener stores the pager's position and scroll fraction and calls
 * invalidate; onDraw reads those two fields to place the bar, sliding it toward the next tab
 * mid-swipe. Call setDistributeEvenly before setViewPager, since tab widths are set only while the
 * tabs are built.
 */
package fts.image2pdf.demo.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A strip of the pager adapter's page titles. Tapping a title selects its page, and a bar in the
 * colorizer's colour marks the selected tab, following the pager as it scrolls.
 */
public class SlidingTabLayout extends LinearLayout {

    /**
     * Gives the bar colour per tab; while unset, onDraw paints no bar.
     */
    public interface TabColorizer {
        int getIndicatorColor(int position);
    }

    private final Paint indicatorPaint = new Paint();
    private final int indicatorHeight;
    private TabColorizer tabColorizer;
    private boolean distributeEvenly;
    private int selectedPosition;
    private float selectionOffset;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ViewGroups skip onDraw by default; without this the bar is never painted.
        setWillNotDraw(false);
        // Three density-independent pixels in device pixels, truncated: at density 2.0 the bar is
        // 6 px tall.
        indicatorHeight = (int) (3 * getResources().getDisplayMetrics().density);
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        this.tabColorizer = tabColorizer;
        invalidate();
    }

    public void setViewPager(final ViewPager viewPager) {
        removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(16, 0, 16, 0);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            // Width 0 with weight 1 gives every tab an equal share of the strip's width.
            if (distributeEvenly)
                addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            else
                addView(tab, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        selectedPosition = viewPager.getCurrentItem();
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            // position is the page left of the swipe; positionOffset runs from 0 toward 1 as the
            // next page comes in.
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                selectedPosition = position;
                selectionOffset = positionOffset;
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                selectedPosition = position;
                selectionOffset = 0;
                invalidate();
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Skips drawing when no tab exists at the stored position, such as before setViewPager, or
        // when no colorizer is set.
        if (selectedPosition >= getChildCount() || tabColorizer == null)
            return;
        View tab = getChildAt(selectedPosition);
        float left = tab.getLeft();
        float right = tab.getRight();
        // between two pages the bar slides from the selected tab towards the next one
        if (selectionOffset > 0 && selectedPosition < getChildCount() - 1) {
            View next = getChildAt(selectedPosition + 1);
            // With left 0 and right 100, a next tab spanning 100 to 250 and offset 0.5, the bar
            // spans 50 to 175.
            left += selectionOffset * (next.getLeft() - left);
            right += selectionOffset * (next.getRight() - right);
        }
        indicatorPaint.setColor(tabColorizer.getIndicatorColor(selectedPosition));
        canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
    }
}
