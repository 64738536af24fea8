/*
 * A horizontal scrolling strip of text tabs tied to a ViewPager. setViewPager registers this view
 * as the pager's page-change listener and builds one TextView per adapter page. Clicks move the
 * pager, and the pager's callbacks move the strip. onPageScrolled records the current position and
 * fraction, which scrollToCurrentTab and onDraw both read, so the indicator slides between tabs
 * and the tab being swiped stays centered. onPageSelected restyles the labels, and each style
 * setter converts units and then restyles or redraws.
 */
package com.ralletro.flowapp.widget.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralletro.flowapp.R;
import com.ralletro.flowapp.widget.tablayout.listener.OnTabSelectListener;

/**
 * 与ViewPager联动的滑动标签栏（FlycoTabLayout SlidingTabLayout 的用法）
 * 尺寸参数：文字大小为sp，其余为dp
 */
public class SlidingTabLayout extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    /**
     * Null until setViewPager; updateTabStyles then treats no tab as selected.
     */
    private ViewPager mViewPager;
    /**
     * The scroll view's only child, holding only the tab TextViews; a tab's child index is its
     * page position.
     */
    private final LinearLayout mTabsContainer;
    /**
     * Page at the left of the current scroll; together with mCurrentPositionOffset it places the
     * indicator between this tab and the next.
     */
    private int mCurrentTab;
    /**
     * Fraction from 0 to 1 of the way from mCurrentTab to the next page, as reported by
     * onPageScrolled.
     */
    private float mCurrentPositionOffset;
    private OnTabSelectListener mListener;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    private float mTabPadding;
    /**
     * When true each tab gets equal weight across the container instead of wrapping its text.
     */
    private boolean mTabSpaceEqual;

    private int mIndicatorColor;
    private float mIndicatorHeight;
    private float mIndicatorCornerRadius;
    private float mIndicatorMarginLeft;
    private float mIndicatorMarginRight;
    private float mIndicatorMarginBottom;

    /**
     * The underline is drawn only when mUnderlineHeight is above zero, and by default it is zero.
     */
    private int mUnderlineColor = Color.parseColor("#e5e5e5");
    private float mUnderlineHeight;

    private float mTextsize;
    /**
     * Zero means the selected tab also uses mTextsize.
     */
    private float mTextSelectSize;
    private int mTextSelectColor;
    private int mTextUnselectColor = Color.parseColor("#666666");

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Fill viewport stretches the container to at least the view width, which equal-weight
        // tabs need; setWillNotDraw(false) makes onDraw run for the indicator.
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);

        mTabsContainer = new LinearLayout(context);
        addView(mTabsContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Indicator and selected text start in the theme color; defaults are a 2dp indicator, 20dp
        // padding and 14sp text.
        mIndicatorColor = mTextSelectColor = getResources().getColor(R.color.colorTheme);
        mIndicatorHeight = dp2px(2);
        mTabPadding = dp2px(20);
        mTextsize = sp2px(14);
    }

    /**
     * 关联ViewPager，标签文字取自PagerAdapter.getPageTitle（可重复调用，未设置adapter时没有标签）
     */
    public void setViewPager(ViewPager vp) {
        // Unregisters from the previous pager so that repeated calls leave only the new pager
        // driving this strip.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = vp;
        mViewPager.addOnPageChangeListener(this);
        // Tabs reflect the adapter at this moment; later adapter changes appear only after another
        // setViewPager call.
        notifyDataSetChanged();
    }

    private void notifyDataSetChanged() {
        mTabsContainer.removeAllViews();
        PagerAdapter adapter = mViewPager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            TextView tabView = new TextView(getContext());
            tabView.setGravity(Gravity.CENTER);
            tabView.setSingleLine();
            CharSequence title = adapter.getPageTitle(i);
            tabView.setText(title == null ? "" : title);
            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is looked up at click time; a view already removed by a rebuild
                    // yields -1 and is ignored.
                    int position = mTabsContainer.indexOfChild(v);
                    if (position == -1) {
                        return;
                    }
                    // A click on another tab changes the page and reports onTabSelect, while a
                    // click on the current tab only reports onTabReselect.
                    if (mViewPager.getCurrentItem() != position) {
                        mViewPager.setCurrentItem(position);
                        if (mListener != null) {
                            mListener.onTabSelect(position);
                        }
                    } else if (mListener != null) {
                        mListener.onTabReselect(position);
                    }
                }
            });
            mTabsContainer.addView(tabView);
        }
        // Aligns the indicator with the pager's current page, with no partial offset.
        mCurrentTab = mViewPager.getCurrentItem();
        mCurrentPositionOffset = 0;
        updateTabStyles();
    }

    private void updateTabStyles() {
        // Compares against the pager's settled item, not mCurrentTab, which follows the scroll.
        int selectedTab = mViewPager == null ? -1 : mViewPager.getCurrentItem();
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            TextView tabView = (TextView) mTabsContainer.getChildAt(i);
            // Layout params are rebuilt on every call so that toggling equal spacing takes effect.
            tabView.setLayoutParams(mTabSpaceEqual
                    ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f)
                    : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            tabView.setPadding((int) mTabPadding, 0, (int) mTabPadding, 0);
            boolean selected = i == selectedTab;
            tabView.setTextColor(selected ? mTextSelectColor : mTextUnselectColor);
            float size = selected && mTextSelectSize > 0 ? mTextSelectSize : mTextsize;
            // Pixel units are used because both stored sizes were already converted from sp.
            tabView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // position is the page to the left of the visible offset, so swiping back from page 3 to
        // page 2 reports 2 with an offset near 1.
        mCurrentTab = position;
        mCurrentPositionOffset = positionOffset;
        scrollToCurrentTab();
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        updateTabStyles();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private void scrollToCurrentTab() {
        View tab = mTabsContainer.getChildAt(mCurrentTab);
        if (tab == null) {
            return;
        }
        int offset = (int) (mCurrentPositionOffset * tab.getWidth());
        // Centers a point inside the current tab, moved right by the offset times that tab's
        // width. For example, a tab with left 300 and width 200 at offset 0.5 in a 1080-wide view
        // gives 300+100+100-540 = -40, which the scroll view clamps to 0.
        scrollTo(tab.getLeft() + offset + tab.getWidth() / 2 - getWidth() / 2, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View current = mTabsContainer.getChildAt(mCurrentTab);
        if (current == null) {
            return;
        }
        int height = getHeight();
        int paddingLeft = getPaddingLeft();

        // The underline spans the whole container along the bottom edge and is drawn first, so the
        // indicator lies on top.
        if (mUnderlineHeight > 0) {
            mPaint.setColor(mUnderlineColor);
            canvas.drawRect(paddingLeft, height - mUnderlineHeight, mTabsContainer.getWidth() + paddingLeft, height, mPaint);
        }

        if (mIndicatorHeight > 0) {
            float left = current.getLeft();
            float right = current.getRight();
            View next = mTabsContainer.getChildAt(mCurrentTab + 1);
            // Both edges are interpolated toward the next tab. For example, current 0..200 and
            // next 200..500 at offset 0.5 give 100..350.
            if (next != null && mCurrentPositionOffset > 0) {
                left += mCurrentPositionOffset * (next.getLeft() - left);
                right += mCurrentPositionOffset * (next.getRight() - right);
            }
            // Left padding is added because tab coordinates are relative to the container. The
            // margins inset the rectangle horizontally and lift it off the bottom.
            mRect.set(paddingLeft + left + mIndicatorMarginLeft,
                    height - mIndicatorHeight - mIndicatorMarginBottom,
                    paddingLeft + right - mIndicatorMarginRight,
                    height - mIndicatorMarginBottom);
            mPaint.setColor(mIndicatorColor);
            canvas.drawRoundRect(mRect, mIndicatorCornerRadius, mIndicatorCornerRadius, mPaint);
        }
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.mListener = listener;
    }

    public void setTextSelectColor(int textSelectColor) {
        this.mTextSelectColor = textSelectColor;
        updateTabStyles();
    }

    public void setTextUnselectColor(int textUnselectColor) {
        this.mTextUnselectColor = textUnselectColor;
        updateTabStyles();
    }

    public void setTextsize(float textsize) {
        // Takes sp and stores pixels; the other dimension setters take dp.
        this.mTextsize = sp2px(textsize);
        updateTabStyles();
    }

    /**
     * 选中标签的文字大小
     */
    public void setTextSelectSize(float textSelectSize) {
        // A value of 0 or less leaves selected tabs at the normal size.
        this.mTextSelectSize = sp2px(textSelectSize);
        updateTabStyles();
    }

    public void setUnderlineColor(int underlineColor) {
        this.mUnderlineColor = underlineColor;
        invalidate();
    }

    public void setUnderlineHeight(float underlineHeight) {
        this.mUnderlineHeight = dp2px(underlineHeight);
        invalidate();
    }

    public void setIndicatorColor(int indicatorColor) {
        this.mIndicatorColor = indicatorColor;
        invalidate();
    }

    public void setIndicatorHeight(float indicatorHeight) {
        this.mIndicatorHeight = dp2px(indicatorHeight);
        invalidate();
    }

    public void setIndicatorCornerRadius(float indicatorCornerRadius) {
        this.mIndicatorCornerRadius = dp2px(indicatorCornerRadius);
        invalidate();
    }

    public void setIndicatorMargin(float left, float top, float right, float bottom) {
        this.mIndicatorMarginLeft = dp2px(left);
        this.mIndicatorMarginRight = dp2px(right);
        this.mIndicatorMarginBottom = dp2px(bottom);
        invalidate();
    }

    public void setTabSpaceEqual(boolean tabSpaceEqual) {
        this.mTabSpaceEqual = tabSpaceEqual;
        updateTabStyles();
    }

    public void setTabPadding(float tabPadding) {
        this.mTabPadding = dp2px(tabPadding);
        updateTabStyles();
    }

    private float dp2px(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private float sp2px(float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }
}
