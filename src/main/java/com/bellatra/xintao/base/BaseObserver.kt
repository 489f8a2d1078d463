/*
 * Base RxJava observer whose success callbacks do nothing, so subclasses override only what they
 * need; any error shows a short toast chosen by whether the network is available.
 */
package com.bellatra.xintao.base

import com.bellatra.xintao.util.ToastCompat
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

open class BaseObserver<T> : Observer<T> {
    override fun onComplete() {}
    override fun onSubscribe(d: Disposable) {
    }

    override fun onNext(t: T) {
    }

    override fun onError(e: Throwable) {
        if (Base.isNetworkAvailable()) {
            ToastCompat.showToastShort(Constants.MSG_SERVER_ERROR)
        } else {
            ToastCompat.showToastShort(Constants.MSG_NET_UNAVAILABLE)
        }
    }
}
