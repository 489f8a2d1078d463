/*
 * A product detail header that inflates a layout holding a vertical list. setRvData fills that
 * list with the given strings through ProductDetailAdapter and places a ProductHeaderLayout,
 * filled from the detail bean, as the adapter's header.
 */
package com.bellatra.xintao.widget

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import com.bellatra.xintao.R
import com.bellatra.xintao.adapter.ProductDetailAdapter
import com.bellatra.xintao.model.ProductDetail

class PDHeaderLayout(context: Context?, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    private var rv: RecyclerView? = null

    init {
        View.inflate(context,R.layout.layout_pd_header,this)
        rv =findViewById(R.id.rv_pd_detail)
    }

    /**
     * Each call builds a new manager, adapter and header, replacing any earlier content.
     */
    fun setRvData(list :MutableList<String>,data: ProductDetail.DataBean){
        val manager = LinearLayoutManager(context)
        rv!!.layoutManager =manager
        val adapter = ProductDetailAdapter(context, list)
        val layout = ProductHeaderLayout(context)
        layout.setData(data)
        adapter.setHeaderView(layout)
        rv!!.adapter =adapter
    }
}
