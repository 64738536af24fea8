/*
 * Builds a top bar as a FrameLayout of three layers, added in order: a full-size background image,
 * a horizontal row for components laid out left to right, and a 1-pixel bottom line. addComponent
 * turns each NavItem into an icon or a text view. A title goes straight into the frame, centered
 * over the whole bar, while any other item is appended to the row. The background image and the
 * underline color are set separately, and the underline stays hidden until a color is given.
 */
package com.ralletro.flowapp.widget.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralletro.flowapp.utils.GlideUtils;

/**
 * 页面顶部导航栏：背景（颜色或图片）、底部分隔线，以及按配置添加的组件（居中标题、图标/文字）
 */
public class NavigationView extends FrameLayout {

    /**
     * 标题组件
     */
    public static final int TYPE_TITLE = 1;

    private final ImageView mBackground;
    private final LinearLayout mComponents;
    private final View mUnderline;

    public NavigationView(Context context) {
        this(context, null);
    }

    public NavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBackground = new ImageView(context);
        mBackground.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Children draw in the order they are added, so the component row sits above the
        // background and the underline sits above both.
        addView(mBackground, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mComponents = new LinearLayout(context);
        mComponents.setGravity(Gravity.CENTER_VERTICAL);
        addView(mComponents, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mUnderline = new View(context);
        mUnderline.setVisibility(GONE);
        // The height of 1 is in raw pixels, not dp, so the line is one pixel thick on every
        // density.
        addView(mUnderline, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1, Gravity.BOTTOM));
    }

    public void setBackgroundUrl(String url) {
        GlideUtils.load(getContext(), url, mBackground);
    }

    public void setUnderlineColor(int color) {
        mUnderline.setBackgroundColor(color);
        mUnderline.setVisibility(VISIBLE);
    }

    /**
     * 标题居中显示，其它组件（有图标显示图标，否则显示文字）从左往右排列
     */
    public void addComponent(NavItem item) {
        View view;
        // Only a non-title item with a non-empty icon URL becomes an image; a title is always
        // shown as text, even when it carries an icon URL.
        if (item.type != TYPE_TITLE && !TextUtils.isEmpty(item.iconUrl)) {
            ImageView icon = new ImageView(getContext());
            icon.setAdjustViewBounds(true);
            GlideUtils.load(getContext(), item.iconUrl, icon);
            view = icon;
        } else {
            TextView text = new TextView(getContext());
            text.setGravity(Gravity.CENTER);
            text.setSingleLine();
            text.setText(item.title);
            // A titleColor of 0 keeps the TextView's default color.
            if (item.titleColor != 0) {
                text.setTextColor(item.titleColor);
            }
            // fontSize is read as sp, and a value of zero or less falls back to 18 sp.
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.fontSize > 0 ? item.fontSize : 18);
            view = text;
        }
        float density = getResources().getDisplayMetrics().density;
        // Paddings are dp values scaled by density and truncated; for example, 12 dp at density 3
        // becomes 36 px.
        view.setPadding((int) (item.paddingLeft * density), 0, (int) (item.paddingRight * density), 0);
        if (item.type == TYPE_TITLE) {
            // A title is added to the frame itself, centered, so it stays centered no matter what
            // the row holds and overlaps the row instead of taking space in it.
            addView(view, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        } else {
            mComponents.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * 导航栏组件配置
     */
    public static class NavItem {
        public String id;
        public int type;
        public String title;
        public int titleColor;
        public String iconUrl;
        public int paddingLeft;
        public int paddingRight;
        public int fontSize;
    }
}
