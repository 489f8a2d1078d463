/*
 * A FrameLayout that rounds each corner separately. It draws itself and its children into an
 * offscreen layer, then erases the area outside each corner arc. The radii are read once from XML
 * attributes in the constructor, and a corner whose radius is 0 stays square. dispatchDraw runs
 * the four corner methods after the children are drawn, so the erase covers the children too.
 */
package com.bellatra.xintao.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.bellatra.xintao.R;

/**
 * <P>Description : 可分别设置四个角圆角的布局</P>
 */
public class RoundLayout extends FrameLayout {

    /**左上*/
    private float topLeftRadius;
    /**右上*/
    private float topRightRadius;
    /**左下*/
    private float bottomLeftRadius;
    /**右下*/
    private float bottomRightRadius;

    /**
     * An opaque fill whose DST_OUT mode clears layer pixels wherever the corner path covers them;
     * only its alpha matters, not its colour.
     */
    private Paint roundPaint;
    /**
     * Paints the layer with no transfer mode, so restoring the layer composites it normally onto
     * the canvas below.
     */
    private Paint imagePaint;

    public RoundLayout(Context context) {
        this(context, null);
    }

    public RoundLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Without attributes, as when built in code, all four radii stay 0 and nothing is cut.
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RoundLayout);
            // Each corner falls back to this shared radius.
            float defaultRadius = array.getDimension(R.styleable.RoundLayout_rl_radius, 0);
            topLeftRadius = array.getDimension(R.styleable.RoundLayout_rl_top_left_radius, defaultRadius);
            topRightRadius = array.getDimension(R.styleable.RoundLayout_rl_top_right_radius, defaultRadius);
            bottomLeftRadius = array.getDimension(R.styleable.RoundLayout_rl_bottom_left_radius, defaultRadius);
            bottomRightRadius = array.getDimension(R.styleable.RoundLayout_rl_bottom_right_radius, defaultRadius);
            array.recycle();
        }

        roundPaint = new Paint();
        roundPaint.setColor(Color.WHITE);
        roundPaint.setAntiAlias(true);
        roundPaint.setStyle(Paint.Style.FILL);
        //设置出去目标图形与源图形重叠部分区域
        roundPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        imagePaint = new Paint();
        imagePaint.setXfermode(null);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        //创建缓存空间
        canvas.saveLayer(new RectF(0, 0, canvas.getWidth(), canvas.getHeight()), imagePaint, Canvas.ALL_SAVE_FLAG);
        //画自身（布局与子View）
        super.dispatchDraw(canvas);
        // Erasing runs after the children draw, so they cannot repaint the corners, and inside the
        // saved layer, so only this view's pixels are cleared.
        drawTopLeft(canvas);
        drawTopRight(canvas);
        drawBottomLeft(canvas);
        drawBottomRight(canvas);
        //把之前缓存空间的区域都抠除
        canvas.restore();
    }

    // 两条直线 一条圆弧
    private void drawTopLeft(Canvas canvas) {
        // The path goes from (0,r) to the corner, along the top to (r,0), then back along a
        // quarter of the circle inscribed in the 2r square. It encloses only the sliver outside
        // the arc: with r = 20, the area between the corner, (20,0), (0,20) and the curve.
        if (topLeftRadius > 0) {
            Path path_top_left = new Path();
            path_top_left.moveTo(0, topLeftRadius);
            path_top_left.lineTo(0, 0);
            path_top_left.lineTo(topLeftRadius, 0);
            path_top_left.arcTo(new RectF(0, 0, topLeftRadius * 2, topLeftRadius * 2), -90, -90);
            path_top_left.close();
            canvas.drawPath(path_top_left, roundPaint);
        }
    }

    private void drawTopRight(Canvas canvas) {
        // The same shape mirrored to the right edge: the arc runs from 0° at (w,r) back to the top
        // point (w-r,0).
        if (topRightRadius > 0) {
            int w = getWidth();
            Path path_top_right = new Path();
            path_top_right.moveTo(w - topRightRadius, 0);
            path_top_right.lineTo(w, 0);
            path_top_right.lineTo(w, topRightRadius);
            path_top_right.arcTo(new RectF(w - topRightRadius * 2, 0, w, topRightRadius * 2), 0, -90);
            path_top_right.close();
            canvas.drawPath(path_top_right, roundPaint);
        }
    }

    private void drawBottomLeft(Canvas canvas) {
        // Mirrored to the bottom edge: the arc runs from 90° at (r,h) to 180° at (0,h-r).
        if (bottomLeftRadius > 0) {
            int h = getHeight();
            Path path_bottom_left = new Path();
            path_bottom_left.moveTo(0, h - bottomLeftRadius);
            path_bottom_left.lineTo(0, h);
            path_bottom_left.lineTo(bottomLeftRadius, h);
            path_bottom_left.arcTo(new RectF(0, h - bottomLeftRadius * 2, bottomLeftRadius * 2, h), 90, 90);
            path_bottom_left.close();
            canvas.drawPath(path_bottom_left, roundPaint);
        }
    }

    private void drawBottomRight(Canvas canvas) {
        // The bottom-right corner: the arc runs from 0° at (w,h-r) to 90° at (w-r,h), closing the
        // sliver against both far edges.
        if (bottomRightRadius > 0) {
            int h = getHeight();
            int w = getWidth();
            Path path_bottom_right = new Path();
            path_bottom_right.moveTo(w - bottomRightRadius, h);
            path_bottom_right.lineTo(w, h);
            path_bottom_right.lineTo(w, h - bottomRightRadius);
            path_bottom_right.arcTo(new RectF(w - bottomRightRadius * 2, h - bottomRightRadius * 2, w, h), 0, 90);
            path_bottom_right.close();
            canvas.drawPath(path_bottom_right, roundPaint);
        }
    }
}
