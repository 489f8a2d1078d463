/*
 * Fetches product data from the product-detail API of the mall service and exposes each result as
 * LiveData, in the same way as HomeRepository. An empty MutableLiveData is returned at once and
 * filled when the lifecycle-bound request emits.
 */
package com.bellatra.xintao.repository

import android.arch.lifecycle.MutableLiveData

import com.bellatra.xintao.base.BaseActivity
import com.bellatra.xintao.base.BaseObserver
import com.bellatra.xintao.http.ApiManager
import com.bellatra.xintao.http.ProductDetailApi
import com.bellatra.xintao.model.HighBean
import com.bellatra.xintao.model.ProductDetail

class ProductRepository : BaseRepository() {

    /**
     * Created once per repository and shared by both methods.
     */
    private val productApi = ApiManager.createMallService(ProductDetailApi::class.java)

    fun getProductDetail(activity: BaseActivity, p_id: String): MutableLiveData<ProductDetail> {
        // Left without a value if the request fails, since only onNext is overridden.
        val data = MutableLiveData<ProductDetail>()

        productApi.getProductDetail(p_id)
            .compose(bindLife(activity))
            .subscribe(object : BaseObserver<ProductDetail>() {
                override fun onNext(t: ProductDetail) {
                    super.onNext(t)
                    data.value = t
                }
            })
        return data
    }

    fun getHighApi(activity: BaseActivity, itemid: String): MutableLiveData<HighBean> {

        val data = MutableLiveData<HighBean>()

        // itemid is passed unchanged to the API; no loading dialog is composed here, so the
        // request runs without visible progress.
        productApi.getHighApi(itemid)
            .compose(bindLife(activity))
            .subscribe(object : BaseObserver<HighBean>() {
                override fun onNext(t: HighBean) {
                    super.onNext(t)
                    data.value = t
                }

            })


        return data
    }
}
