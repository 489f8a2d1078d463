/*
 * Forwards product-detail and link requests from a screen to one ProductRepository and returns the
 * repository's LiveData. Each call overwrites the matching private field before returning it, so
 * the fields only ever hold the latest request's LiveData.
 */
package com.bellatra.xintao.viewmodel

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.ViewModel

import com.bellatra.xintao.base.BaseActivity
import com.bellatra.xintao.model.HighBean
import com.bellatra.xintao.model.ProductDetail
import com.bellatra.xintao.repository.ProductRepository

class ProductViewModel : ViewModel() {
    /**
     * 商品资料详情
     */
    private var productBean: LiveData<ProductDetail>? = null

    /**
     * 高佣转链接
     */
    private var highBean: LiveData<HighBean>? = null

    private val productRepository = ProductRepository()

    fun getProduct(activity: BaseActivity,p_id: String): LiveData<ProductDetail> {
        productBean = productRepository.getProductDetail(activity,p_id)
        return productBean as LiveData<ProductDetail>
    }

    /**
     * Passes itemid to the repository unchanged, and the result replaces any earlier highBean.
     */
    fun getHighApi(activity: BaseActivity,itemid: String): LiveData<HighBean> {
        highBean = productRepository.getHighApi(activity, itemid)
        return highBean as LiveData<HighBean>
    }
}
