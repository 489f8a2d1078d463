/*
 * A Toolbar that shows its own centred, single-line title view in place of the built-in title,
 * with a white back arrow as the navigation icon. The constructor reads the title, colour and size
 * from XML, and initView builds the TextView from those values. The setters update both the field
 * and the view. setTitle, setSubtitle and setLogo are overridden to do nothing, so only setmTitle
 * changes the text shown.
 */
package com.bellatra.xintao.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.bellatra.xintao.R;
import com.bellatra.xintao.base.Base;

/**
 * <P>Description : 标题栏</P>
 */
public class TitleBar extends Toolbar {

    private TextView mTitleView;
    private String   mTitle;
    private int      mTitleColor;
    private float    mTitleSize;

    /**
     * Built in code: the title, colour and size take their defaults.
     */
    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The size defaults to 17dp in pixels.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);
        mTitle = a.getString(R.styleable.TitleBar_tb_title);
        mTitleColor = a.getColor(R.styleable.TitleBar_tb_title_color, ContextCompat.getColor(context, R.color.text_FFFFFF));
        mTitleSize = a.getDimensionPixelSize(R.styleable.TitleBar_tb_title_size, Base.INSTANCE.dp2px(17));
        a.recycle();
        initView(context);
    }

    private void initView(Context context) {
        // A zero inset removes the gap the Toolbar leaves after the navigation icon before other
        // content.
        setContentInsetStartWithNavigation(0);
        mTitleView = new TextView(context);
        mTitleView.setText(mTitle);
        // The size is applied in raw pixels because the attribute was read with
        // getDimensionPixelSize.
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTitleSize);
        mTitleView.setTextColor(mTitleColor);
        // Long titles stay on one line and end in an ellipsis.
        mTitleView.setMaxLines(1);
        mTitleView.setEllipsize(TextUtils.TruncateAt.END);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        addView(mTitleView, params);
        setNavigationIcon(R.mipmap.ic_back_white);
    }

    public String getmTitle() {
        return mTitle;
    }

    public void setmTitle(String mTitle) {
        this.mTitle = mTitle;
        mTitleView.setText(mTitle);
    }

    public void setmTitleSize(float mTitleSize) {
        this.mTitleSize = mTitleSize;
        // Unlike initView, this uses setTextSize's default unit, sp, so 17 here means 17sp rather
        // than 17px.
        mTitleView.setTextSize(mTitleSize);
    }

    public void setmTitleColor(int mTitleColor) {
        this.mTitleColor = mTitleColor;
        mTitleView.setTextColor(mTitleColor);
    }

    /**
     * Left empty so the built-in Toolbar title never appears next to the custom title view.
     */
    @Override
    public void setTitle(CharSequence title) {

    }

    @Override
    public void setLogo(Drawable drawable) {

    }

    @Override
    public void setSubtitle(CharSequence title) {

    }

    /**
     * Replaces the navigation icon set in initView.
     */
    public void setIcon(int resId) {
        setNavigationIcon(resId);
    }
}
