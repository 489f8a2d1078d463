/*
 * Implements IExecutor with a main-thread Handler for UI work, a fixed pool of five threads for io
 * tasks and one thread that runs single tasks in the order they were submitted. All three are
 * created once, when the object is first accessed.
 */
package com.bellatra.xintao.util.executor

import android.os.Handler
import android.os.Looper
import android.os.SystemClock

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object ExecutorImpl : IExecutor {

    private const val CORE_POOL_SIZE = 5

    private val sHandler: Handler = Handler(Looper.getMainLooper())

    private val sSingleExecutor: ExecutorService = Executors.newSingleThreadExecutor()

    private val sDefaultExecutor: ExecutorService = Executors.newFixedThreadPool(CORE_POOL_SIZE)

    override fun ui(runnable: () -> Unit) {
        sHandler.post { runnable.invoke() }
    }

    override fun uiDelay(delayMillis: Long, runnable: () -> Unit) {
        // The function itself is the token, so removeCallbacks can find the post again.
        sHandler.postAtTime({ runnable.invoke() }, runnable, SystemClock.uptimeMillis() + delayMillis)
    }

    override fun io(runnable: () -> Unit) {
        sDefaultExecutor.execute { runnable.invoke() }
    }

    override fun single(runnable: () -> Unit) {
        sSingleExecutor.execute { runnable.invoke() }
    }

    override fun isMainThread(): Boolean {
        return Looper.getMainLooper().thread == Thread.currentThread()
    }

    /**
     * This matches the token that uiDelay passes, so it cancels pending delayed posts of the same
     * function object. Posts made through ui carry no token and are not removed.
     */
    override fun removeCallbacks(runnable: () -> Unit) {
        sHandler.removeCallbacksAndMessages(runnable)
    }

}
