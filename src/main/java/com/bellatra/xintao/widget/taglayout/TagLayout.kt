/*
 * Shows a list of strings as TagView children in a flow layout and reports taps to one listener.
 * Each tag's click handler reads the listener only at click time, so setTagListener may be called
 * before or after setTags.
 */
package com.bellatra.xintao.widget.taglayout

import android.content.Context
import android.util.AttributeSet
import com.project.base.toast.TagView

class TagLayout(context: Context?, attributeSet: AttributeSet? = null) : FlowLayout(context, attributeSet) {
    var mListener : TagClickListener? =null
    var tagList = mutableListOf<String>()
    fun setTags(tagList : MutableList<String> ){
        // Clearing first makes a repeated call replace the old tags instead of adding to them.
        removeAllViews()//安全机制
        this.tagList = tagList
        if (tagList.size == 0){
            return
        }
        for ((index,it) in tagList.withIndex()) {
            creatView(it, index)
        }
    }
    fun setTagListener(callback:TagClickListener?){
        // A null callback is ignored, so this cannot remove a listener once it is set.
        if (callback != null){
            mListener = callback
        }
    }
    private fun creatView(str : String, pos : Int) {
        val tvTag = TagView(context)
        tvTag.text = str
        tvTag.setOnClickListener {
            mListener?.onTagClick(pos, str)
        }
        addView(tvTag)
    }
    interface TagClickListener {
        fun onTagClick(pos : Int, tag : String)
    }
}
