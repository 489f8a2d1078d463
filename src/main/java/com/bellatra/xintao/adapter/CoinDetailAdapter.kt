/*
 * Shows one coin ledger entry per row: its description, its signed amount and a timestamp. The
 * colour of the amount depends on its sign, and createDate is treated as epoch milliseconds and
 * printed in local time down to the second.
 */
package com.bellatra.xintao.adapter

import android.content.Context

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bellatra.xintao.R
import com.bellatra.xintao.model.CoinDetailResponse

import java.text.SimpleDateFormat
import java.util.Calendar

class CoinDetailAdapter(mContext: Context, data: MutableList<CoinDetailResponse.CoinDetailBean>) : BaseQuickAdapter<CoinDetailResponse.CoinDetailBean, BaseViewHolder>(R.layout.item_coin_detail, data) {



    override fun convert(helper: BaseViewHolder, item: CoinDetailResponse.CoinDetailBean) {
        helper.setText(R.id.tv_detail_des,item.log)
        helper.setText(R.id.tv_detail_coins,item.num)
        // num is a string that must parse as an integer; a negative value such as "-20" gets the
        // dark colour, while zero and positive values get the orange colour.
        if (item.num!!.toInt()<0){
            helper.setTextColor(R.id.tv_detail_coins,
            mContext.resources.getColor(R.color.text_323232))
        }else{
            helper.setTextColor(R.id.tv_detail_coins,
            mContext.resources.getColor(R.color.text_f9a004))
        }
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = item.createDate
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        helper.setText(R.id.tv_detail_time,simpleDateFormat.format(calendar.time))
    }



}
