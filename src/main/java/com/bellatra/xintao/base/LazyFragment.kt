/*
 * Fragment base that turns view creation, visibility hints and resume/pause into three callbacks:
 * a one-time lazy load and paired visible/invisible notifications. Flags keep any of these from
 * firing twice in a row.
 */
package com.bellatra.xintao.base

import android.os.Bundle
import android.support.annotation.UiThread
import android.view.View

abstract class LazyFragment : BaseFragment() {
    private var isVisiable: Boolean = false;
    private var isViewCreate: Boolean = false;
    private var isLazyLoaded: Boolean = false;

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isViewCreate = true
        lazyLoad()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        lazyLoad()
    }

    override fun onResume() {
        super.onResume()
        if (userVisibleHint && !isVisiable) {
            onUserVisiable()
            isVisiable = true
        }
    }

    override fun onPause() {
        super.onPause()
        if (userVisibleHint) {
            onUserInVisiable()
            isVisiable = false
        }
    }

    /**
     * Does nothing until the view exists, since the hint can arrive first. For example, the hint
     * is set true before creation and nothing happens; onViewCreated then runs onLazyLoad and
     * onUserVisiable, and the next onResume skips because isVisiable is already true.
     */
    private fun lazyLoad() {
        if (isViewCreate) {
            if (userVisibleHint) {
                if (!isLazyLoaded) {
                    onLazyLoad()
                    // Never reset, so onLazyLoad runs at most once per fragment instance.
                    isLazyLoaded = true
                }
                if (!isVisiable) {
                    onUserVisiable()
                    isVisiable = true
                }
            } else if (isVisiable) {
                onUserInVisiable()
                isVisiable = false
            }
        }
    }

    @UiThread
    abstract fun onUserVisiable()

    @UiThread
    abstract fun onUserInVisiable()

    @UiThread
    abstract fun onLazyLoad()


}
