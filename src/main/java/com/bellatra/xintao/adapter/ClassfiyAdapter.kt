/*
 * Renders a list of category names in which the row at selectPos is highlighted with red bold
 * text, a white background and a visible marker view, while every other row gets grey text on a
 * light background. Tapping a row calls setPos, which redraws the whole list, and then passes the
 * index to the registered ClassfiyClickListener.
 */
package com.bellatra.xintao.adapter

import android.content.Context
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bellatra.xintao.R
import com.bellatra.xintao.model.GeneralClassifyBean

class ClassfiyAdapter(mContext: Context, data: MutableList<GeneralClassifyBean>?) : BaseQuickAdapter<GeneralClassifyBean, BaseViewHolder>(R.layout.item_classfiy, data) {

    var mListener: ClassfiyClickListener? = null

    /**
     * Index of the highlighted row; it starts at 0, so the first category shows as selected before
     * any tap.
     */
    var selectPos:Int = 0

    override fun convert(helper: BaseViewHolder, item: GeneralClassifyBean) {
        // The position is captured at bind time and reused by the click handler below.
        val pos = helper.adapterPosition
        val text = helper.getView<TextView>(R.id.text)
        val triView = helper.getView<View>(R.id.view_classfiy_btn)
        text.text = item.main_name
        val paint = text.paint
        if (pos == selectPos){
            text.setTextColor(ContextCompat.getColor(mContext, R.color.text_FF5541))
            paint.isFakeBoldText = true
            helper.itemView.setBackgroundResource(R.color.bg_ffffff)
            triView.visibility= View.VISIBLE
        }else {
            text.setTextColor(ContextCompat.getColor(mContext, R.color.text_92969C))
            paint.isFakeBoldText = false
            helper.itemView.setBackgroundResource(R.color.bg_f9f9f9)
            triView.visibility= View.INVISIBLE
        }
        helper.itemView.setOnClickListener(View.OnClickListener {
            setPos(pos)
            mListener?.onClassfiyClick(pos)
        })
    }

    fun setLisitener(mListener: ClassfiyAdapter.ClassfiyClickListener) {
        this.mListener = mListener
    }

    fun setPos(pos: Int){
        selectPos = pos
        notifyDataSetChanged()
    }

    interface ClassfiyClickListener{
        fun onClassfiyClick(pos: Int)
    }
}
