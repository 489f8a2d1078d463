/*
 * Fills item_ranking rows with a rank, a partly hidden username, an invite count and points. The
 * rank comes from the row position and sets the number's color. The top three ranks get their own
 * colors, and every other rank uses the default.
 */
package com.bellatra.xintao.adapter

import android.content.Context

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bellatra.xintao.R
import com.bellatra.xintao.model.RankingResponse

/**
 * @category 排行列表
 */

class RankingAdapter(mContext: Context, data: List<RankingResponse.RankingBean>)
    : BaseQuickAdapter<RankingResponse.RankingBean, BaseViewHolder>(R.layout.item_ranking, data) {
    /**
     * Rank of the row being bound, taken from its position, so a rebound row keeps its rank.
     */
    private var number = 1

    /**
     * Puts number back to 1; convert recomputes it from the row position on every bind.
     */
    fun refresh() {
        number = 1
    }

    override fun convert(helper: BaseViewHolder, item: RankingResponse.RankingBean) {
        // adapterPosition counts from zero, so the first row shows rank 1.
        number = helper.adapterPosition + 1
        helper.setText(R.id.tv_number, number.toString())
        //前三名号码更改颜色
        helper.setTextColor(R.id.tv_number, mContext.resources.getColor(R.color.text_323232))
        if (number == 1) helper.setTextColor(R.id.tv_number, mContext.resources.getColor(R.color.text_ffc600))
        if (number == 2) helper.setTextColor(R.id.tv_number, mContext.resources.getColor(R.color.text_c1c1c1))
        if (number == 3) helper.setTextColor(R.id.tv_number, mContext.resources.getColor(R.color.text_ec9f44))
        // An 11-character name keeps its first three and last two characters: "abcdefghijk"
        // becomes "abc******jk"; names of other lengths show unchanged.
        val name: String = if (item.username!!.length == 11)
            item.username!!.substring(0, 3) + "******" + item.username!!.substring(9)
        else item.username!!
        helper.setText(R.id.name_ranking, name)
        helper.setText(R.id.inviters, item.num.toString())
        helper.setText(R.id.coins, item.integral.toString())

    }
}
