/*
 * Sets out how lambdas are sent to the main thread, immediately or after a delay, or to background
 * threads, and how pending delayed main-thread work is cancelled.
 */
package com.bellatra.xintao.util.executor

import android.support.annotation.UiThread
import android.support.annotation.WorkerThread

interface IExecutor {

    @UiThread
    fun ui(runnable: () -> Unit)

    fun uiDelay(delayMillis: Long, runnable: () -> Unit)

    @WorkerThread
    fun io(runnable: () -> Unit)

    fun single(runnable: () -> Unit)

    fun isMainThread(): Boolean

    fun removeCallbacks(runnable: () -> Unit)

}
