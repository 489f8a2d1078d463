/*
 * A NestedScrollView that stretches a header view instead of scrolling when it is pulled down
 * while already at the top, then springs the header back when the scroll ends. onTouchEvent turns
 * each move into a delta and passes it to scroll, which raises or lowers the shared nowScrollY;
 * changeView clamps that value and resizes and widens the header from it. stopNestedScroll
 * animates nowScrollY back to zero, and isRollBacking makes scroll ignore touches while that runs.
 * setDampView supplies both the header and the 120dp limit that scroll and changeView depend on.
 */
package com.bellatra.xintao.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;

public class DampScrollView extends NestedScrollView {
    //顶部需要拉伸的view
    private View dampView;
    //拉伸view的高度
    private int dampViewHeight;
    //当前滚动的距离
    private int nowScrollY;
    //允许最大滚动的距离（这里是px）
    private int maxScrollY;
    /**
     * Last finger Y in px, used for the move delta. Zero means there is no baseline yet, so the
     * first move after ACTION_UP takes its own Y and yields a delta of 0.
     */
    private int mLastMotionY;
    private int mActivePointerId; // 滚动的手指
    //是否在回滚中
    private boolean isRollBacking;
    private OnScrollChangedListener mOnScrollChangedListener;

    public DampScrollView(Context context) {
        super(context);
    }

    public DampScrollView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Stores the header and reads its measured height on the next pre-draw pass. The listener
     * removes itself, so that read happens once. It also turns off the edge glow and sets the
     * stretch limit to 120dp.
     */
    public void setDampView(View dampView) {
        this.dampView = dampView;
        //在预布局中获取dampView的高度
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                getViewTreeObserver().removeOnPreDrawListener(this);
                dampViewHeight = DampScrollView.this.dampView.getMeasuredHeight();
                return true;
            }
        });

        //去掉滚动边缘的阴影
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        maxScrollY = dp2px(120);
    }

    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int y;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionY = (int) ev.getY();
                mActivePointerId = ev.getPointerId(0);
                break;
            case MotionEvent.ACTION_UP:
                mLastMotionY = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // If the tracked finger has lifted during a multi-touch gesture, the index is -1
                // and the move falls through to normal scroll handling.
                final int activePointerIndex = ev.findPointerIndex(mActivePointerId);
                if (activePointerIndex == -1) {
                    break;
                }
                y = (int) ev.getY(activePointerIndex);
                int deltaY = 0;
                if (mLastMotionY == 0) {
                    mLastMotionY = y;
                }
                // The delta is the previous Y minus the current Y, so a finger moving down gives a
                // negative value. For example, 300 to 320 gives -20, which scroll treats as a
                // pull.
                deltaY = mLastMotionY - y;
                mLastMotionY = y;
                // When scroll consumes the move, super never sees it, so the content does not
                // scroll while the header is stretched.
                if (scroll(deltaY)) {
                    return true;
                }
        }
        return super.onTouchEvent(ev);
    }


    /**
     * 滚动
     *
     * @return 是否消费滚动事件
     */
    private boolean scroll(int dy) {
        // While the spring-back animation runs, every move goes to the normal scroller.
        if (!isRollBacking) {
            //如果在顶部且是下拉
            if (getScrollY() == 0 && dy < 0) {
                // The pull is damped by getNowRate. With maxScrollY at 360px and nowScrollY at
                // 180, the factor is 0.75, so a 20px pull raises nowScrollY to 195; the float
                // result is truncated to int.
                nowScrollY -= dy * getNowRate(nowScrollY);
                changeView();
                return true;
                //如果上拉且滚动距离大于0
            } else if (nowScrollY > 0) {
                // Pushing back up is undamped: each pixel moved up removes a pixel of stretch.
                // Once the stretch reaches zero, moves fall through to normal scrolling.
                nowScrollY -= dy;
                changeView();
                return true;
            }
        }
        return false;
    }

    private float getNowRate(int dy) {
        // The rate is the fraction of the limit already pulled. The factor 1 - rate² falls from 1
        // at zero stretch to 0 at maxScrollY.
        float rate = Math.abs(dy) * 1.0f / maxScrollY;
        //使得一直下拉的时候越来越难拉
        return (1 - rate * rate);
    }


    private void changeView() {
        //如果超出最大滚动距离
        if (nowScrollY > maxScrollY) {
            nowScrollY = maxScrollY;
            //不小于0
        } else if (nowScrollY < 0) {
            nowScrollY = 0;
        }
        //dampView只拉伸滚动距离的一半
        int realY = (int) (nowScrollY * 0.5f);
        // The header grows by half the stretch, gains half of that as bottom margin, and widens by
        // realY/dampViewHeight. With a 400px header and nowScrollY of 120, realY is 60, giving a
        // height of 460, a margin of 30 and scaleX 1.15.
        if (null != dampView) {
            ViewGroup.MarginLayoutParams lp = (MarginLayoutParams) dampView.getLayoutParams();
            // Falls back to the laid-out height if the pre-draw reading has not happened yet or
            // gave zero.
            if (dampViewHeight == 0) {
                dampViewHeight = dampView.getHeight();
            }
            lp.height = dampViewHeight + realY;
            lp.bottomMargin = realY / 2;
            dampView.setLayoutParams(lp);
            dampView.setScaleX(1.0f * realY / dampViewHeight + 1);
        }
    }

    /**
     * When the nested scroll stops with stretch left and no spring-back running, this animates
     * nowScrollY to 0 over 250ms and reapplies changeView on every frame.
     */
    @Override
    public void stopNestedScroll() {
        super.stopNestedScroll();
        if (nowScrollY > 0 && !isRollBacking) {
            //回滚动画
            ValueAnimator va = ValueAnimator.ofInt(nowScrollY, 0);
            va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    nowScrollY = (int) valueAnimator.getAnimatedValue();
                    changeView();
                }
            });
            va.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // isRollBacking is set only by these animator callbacks, so scroll ignores
                    // touches between the start and end of the animation.
                    isRollBacking = false;
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    isRollBacking = true;
                }
            });
            va.setDuration(250);
            va.setInterpolator(new AccelerateInterpolator());
            va.start();
        }
    }

    /**
     * 监听滑动事件
     *
     * @param listener
     */
    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        this.mOnScrollChangedListener = listener;
    }

    /**
     * 滑动事件监听接口
     */
    public interface OnScrollChangedListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    /**
     * Forwards every scroll position change to the registered listener, if one is set.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollChangedListener != null) {
            mOnScrollChangedListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    /**
     * Reports the view as scrollable in either direction, whatever its content or position.
     */
    @Override
    public boolean canScrollVertically(int direction) {
        return true;
    }
}
