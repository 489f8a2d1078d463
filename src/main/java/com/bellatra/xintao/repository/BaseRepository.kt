/*
 * Supplies repositories with two reusable stream transformers: one that takes its lifecycle
 * binding from the given activity, and one that ties a loading dialog to a stream's subscription
 * and termination. Subclasses apply them with compose before subscribing.
 */
package com.bellatra.xintao.repository

import com.bellatra.xintao.base.BaseActivity
import com.bellatra.xintao.util.executor.ExecutorImpl
import com.bellatra.xintao.widget.CustomDialog

import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer

open class BaseRepository {


    /**
     * The transformer comes from the activity itself; this method only exposes it to subclasses
     * with the element type they need.
     */
    fun <T> bindLife(activity: BaseActivity): ObservableTransformer<T, T> {

        return activity.bindLife()
    }

    /**
     * Shows a loading dialog while the stream is subscribed and hides it shortly after it completes or fails.
     */
    fun <T> loadingDialog(activity: BaseActivity): ObservableTransformer<T, T> {

        // One dialog is built per call, when the transformer is created rather than at
        // subscription, so each composed stream gets its own instance.
        val mDialog = CustomDialog(activity)

        return object : ObservableTransformer<T, T> {
            override fun apply(tObservable: Observable<T>): Observable<T> {
                return tObservable.doOnSubscribe(
                    Consumer {
                        mDialog.show()
                    })
                    .doOnComplete(Action {
                        // The 200 ms delay on the UI executor applies to both completion and
                        // error, so even an instant response leaves the dialog visible briefly.
                        ExecutorImpl.uiDelay(200L) { mDialog.dismiss() }
                    }).doOnError(Consumer {
                        ExecutorImpl.uiDelay(200L) { mDialog.dismiss() }
                    })


            }
        }
    }




}
