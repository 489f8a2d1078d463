/*
 * Lists invited users by username, each with the day they joined, formatted as year-month-day from
 * createDate in epoch milliseconds.
 */
package com.bellatra.xintao.adapter

import android.content.Context

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bellatra.xintao.R
import com.bellatra.xintao.model.InvitationResponse

import java.text.SimpleDateFormat
import java.util.Calendar

class InviteAdapter(mContext: Context,data: MutableList<InvitationResponse.InvitationBean>): BaseQuickAdapter<InvitationResponse.InvitationBean , BaseViewHolder>(R.layout.item_invite,data) {
    override fun convert(helper: BaseViewHolder, item: InvitationResponse.InvitationBean) {
        helper.setText(R.id.name,item.username)
        val calendar = Calendar.getInstance()
        // createDate must be non-null; the date-only pattern drops the time of day.
        calendar.timeInMillis = item.createDate!!
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
        helper.setText(R.id.time,simpleDateFormat.format(calendar.time))
    }
}
