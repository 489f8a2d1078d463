/*
 * Shows a fixed set of category tiles, pairing each row position with a bundled icon and a type
 * code. Tapping a tile opens TypeListActivity with that code and the tile's text as extras.
 */
package com.bellatra.xintao.adapter

import android.content.Context
import android.content.Intent
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bellatra.xintao.R
import com.bellatra.xintao.base.Base
import com.bellatra.xintao.ui.activity.TypeListActivity

/**
 * @category 分类的adapter
 */
class SortAdapter(mContext: Context, data: List<String>)
    : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_sort, data) {
    /**
     * Icons match rows by position, so the list order here must follow the data order.
     */
    private val imgList = intArrayOf(R.mipmap.ic_01, R.mipmap.ic_02, R.mipmap.ic_03,
            R.mipmap.ic_04, R.mipmap.ic_05, R.mipmap.ic_06, R.mipmap.ic_07, R.mipmap.ic_08)
    /**
     * Type codes follow row position rather than counting up: the sixth tile sends 8, the seventh
     * 9, the eighth 7.
     */
    private val type = intArrayOf(1, 2, 3, 4, 5, 8, 9, 7)

    override fun convert(helper: BaseViewHolder, item: String) {
        val pos = helper.adapterPosition
        helper.getView<TextView>(R.id.text).text = data[pos]
        helper.setImageResource(R.id.img, imgList[pos])
        // pos is captured at bind time and used for both extras.
        helper.itemView.setOnClickListener {
            val intent = Intent(Base.app(), TypeListActivity::class.java)
            intent.putExtra("type", type[pos])
            intent.putExtra("title", data[pos])
            // The activity is started from the application context, which Android allows only with
            // FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            Base.app().startActivity(intent)
        }
    }
}
