/*
 * Puts one TextView per adapter page into a horizontal LinearLayout, which is the scroll view's
 * only child, and draws the indicator in onDraw. setViewPager makes the strip the pager's
 * page-change listener and forwards every callback to the delegate. The styling setters store
 * their values and call updateTabs, which reapplies layout, padding, text and selected state to
 * every tab. Because setViewPager ends with updateTabs, styling set before or after it applies
 * either way. The page callbacks update currentPosition and currentOffset, and onDraw reads them
 * to place the indicator.
 */
package app.theme.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tab titles over a ViewPager, with an indicator under the selected tab. Tapping a title
 * switches the page; page changes are passed on to the listener set with setOnPageChangeListener.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager pager;
    private ViewPager.OnPageChangeListener delegate;

    private int tabPaddingLeft;
    private int tabPaddingRight;
    private int indicatorHeight;
    private int textSize;
    private int textColorRes;
    private boolean shouldExpand;
    private int currentPosition;
    private float currentOffset;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill-viewport stretches the container to the strip's width, so expanded tabs can share
        // the full width.
        setFillViewport(true);
        // Makes sure onDraw runs, since the indicator is painted there and not by any child.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setTabPadding(int left, int right, int indicatorHeight) {
        this.tabPaddingLeft = left;
        this.tabPaddingRight = right;
        this.indicatorHeight = indicatorHeight;
        updateTabs();
    }

    public void setTextSize(int textSizePx) {
        this.textSize = textSizePx;
        updateTabs();
    }

    public void setTextColorStateList(int colorRes) {
        this.textColorRes = colorRes;
        updateTabs();
    }

    public void setIndicatorColor(int color) {
        indicatorPaint.setColor(color);
        invalidate();
    }

    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
        updateTabs();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.delegate = listener;
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // This takes the pager's listener slot; other code hears page changes through the strip's
        // delegate instead.
        pager.setOnPageChangeListener(this);
        tabsContainer.removeAllViews();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            // The final copy gives each click listener its own page index.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(pager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    PagerSlidingTabStrip.this.pager.setCurrentItem(position);
                }
            });
            tabsContainer.addView(tab);
        }
        currentPosition = pager.getCurrentItem();
        updateTabs();
    }

    private void updateTabs() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            // A width of 0 with weight 1 splits the row equally; otherwise each tab takes its
            // text's width.
            tab.setLayoutParams(shouldExpand
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            tab.setPadding(tabPaddingLeft, 0, tabPaddingRight, 0);
            // A size of 0 means none has been set, so the TextView keeps its default.
            if (textSize > 0) {
                tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }
            // 0 is never a valid resource id, so it marks that no color list has been set.
            if (textColorRes != 0) {
                tab.setTextColor(getResources().getColorStateList(textColorRes, null));
            }
            // The selected state lets a color state list highlight the current tab.
            tab.setSelected(i == currentPosition);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (tabsContainer.getChildCount() == 0) {
            return;
        }
        // currentPosition comes from the pager, so it indexes an existing tab as long as the tabs
        // match the adapter.
        View tab = tabsContainer.getChildAt(currentPosition);
        float left = tab.getLeft();
        float right = tab.getRight();
        // While scrolling the indicator slides towards the next tab.
        if (currentOffset > 0f && currentPosition < tabsContainer.getChildCount() - 1) {
            View next = tabsContainer.getChildAt(currentPosition + 1);
            // For example, a tab at left 0, a next tab at left 100 and an offset of 0.25 put the
            // indicator's left edge at 25.
            left += currentOffset * (next.getLeft() - left);
            right += currentOffset * (next.getRight() - right);
        }
        // The indicator is indicatorHeight pixels tall, measured up from the bottom edge.
        canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
        // The position here is the leftmost visible page, so onDraw interpolates from it towards
        // position+1.
        currentPosition = position;
        currentOffset = offset;
        invalidate();
        if (delegate != null) {
            delegate.onPageScrolled(position, offset, offsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        currentPosition = position;
        currentOffset = 0f;
        // The selected state changes only here; scrolling just repaints the indicator.
        updateTabs();
        if (delegate != null) {
            delegate.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (delegate != null) {
            delegate.onPageScrollStateChanged(state);
        }
    }
}
