/*
 * Builds the home page header from a banner, a category grid, a grid of today's products and three
 * shortcut text views. Construction sets up the category grid and the shortcut clicks. The owner
 * then supplies products through setRecycleTodayData and banner items through setBannerData, and
 * drives autoplay with onBannerStart and onBannerStop. The banner list is kept so that a tapped
 * banner can open BannerListActivity with that item's id and name.
 */
package com.bellatra.xintao.widget

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.support.v7.widget.GridLayoutManager
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.support.v7.widget.RecyclerView

import com.bellatra.xintao.R
import com.bellatra.xintao.adapter.ProductSelectAdapter
import com.bellatra.xintao.adapter.SortAdapter
import com.bellatra.xintao.base.Base
import com.bellatra.xintao.base.Constants
import com.bellatra.xintao.model.DbBean
import com.bellatra.xintao.model.Subject
import com.bellatra.xintao.ui.activity.BannerListActivity
import com.bellatra.xintao.ui.activity.FastBuyActivity
import com.bellatra.xintao.ui.activity.HotGoodActivity
import com.bellatra.xintao.ui.activity.SelectActivity
import com.facebook.drawee.view.SimpleDraweeView
import com.stx.xhb.xbanner.XBanner

/**
 *  首页的 头部装饰 layout
 */
class HomeHeaderLayout(context: Context?, attrs: AttributeSet? = null) : LinearLayout(context, attrs), XBanner.OnItemClickListener {
    private var xbanner: XBanner? = null
    private var recycleToday: RecyclerView? = null
    private var recycleSrot: RecyclerView? = null
    private var select: TextView? = null
    private var quick: TextView? = null
    private var good: TextView? = null
    /**
     * Holds the banner items last passed to setBannerData, which onItemClick uses to map a tapped
     * position back to its item. It stays null until a non-empty list arrives.
     */
    private var data: List<Subject.DataBean>? = null


    init {
        View.inflate(context, R.layout.layout_home_header, this)
        xbanner = findViewById(R.id.xbanner)
        recycleToday = findViewById(R.id.recycleTodayBuy)
        recycleSrot = findViewById(R.id.recycleSrot)
        // Both calls rely on the views found above, and setItem looks up its own three shortcut
        // views.
        setRecycleSrot()
        setItem()
    }


    /**
     * Each shortcut opens its own activity through Base.gotoPage with this view's context. Calling
     * this again looks up the views once more and replaces their listeners.
     */
    fun setItem(){
        select = findViewById(R.id.select)
        quick = findViewById(R.id.quick)
        good = findViewById(R.id.good)
        select!!.setOnClickListener(object :OnClickListener{
            override fun onClick(v: View?) {
                Base.gotoPage(context,SelectActivity::class.java)
            }

        })
        quick!!.setOnClickListener(object :OnClickListener{
            override fun onClick(v: View?) {
                Base.gotoPage(context,FastBuyActivity::class.java)
            }

        })
        good!!.setOnClickListener(object :OnClickListener{
            override fun onClick(v: View?) {
                Base.gotoPage(context,HotGoodActivity::class.java)
            }

        })
    }


    /**
     * Every call creates a new two-column manager and adapter, so a later list replaces the
     * earlier one instead of adding to it.
     */
    fun setRecycleTodayData(data: MutableList<DbBean>) {
        val manager = GridLayoutManager(context, 2)
        recycleToday!!.layoutManager =manager
        val adapter = ProductSelectAdapter(context, data)
        recycleToday!!.adapter = adapter
    }

    fun setRecycleSrot(){
        // Four-column grid over the fixed list from Constants.homeList.
        val manager = GridLayoutManager(context, 4)
        recycleSrot!!.layoutManager =manager
        val homeList = Constants.homeList
        val adapter = SortAdapter(context, homeList)
        recycleSrot!!.adapter = adapter
    }

    /**
     * An empty list leaves the banner, the stored data and autoplay untouched. Otherwise each
     * image address is a fixed image host plus the item's cmsImage plus "-600". Slides change
     * every 4000 ms, and this view handles item taps.
     */
    fun setBannerData(data: List<Subject.DataBean>) {
        if (data.size > 0) {
            this.data = data
            xbanner!!.setBannerData(R.layout.layout_banner, data)
            xbanner!!.loadImage { banner, model, view, position ->
                (view as SimpleDraweeView).setImageURI(Uri.parse("http://img.haodanku.com/" + (model as Subject.DataBean).cmsImage + "-600"))
            }
            //        设置xBanner滚动时间间隔
            xbanner!!.setAutoPalyTime(4000)
            xbanner!!.setOnItemClickListener(this)
            xbanner!!.startAutoPlay()
        }
    }


    /**
     * Resumes banner autoplay after onBannerStop has paused it.
     */
    fun onBannerStart() {
            xbanner!!.startAutoPlay()
    }

    fun onBannerStop() {
            xbanner!!.stopAutoPlay()
    }

    /**
     * Positions beyond the stored list are ignored. The activity is started from the application
     * context, which is why FLAG_ACTIVITY_NEW_TASK is added.
     */
    override fun onItemClick(banner: XBanner?, model: Any?, view: View?, position: Int) {
        if (data != null) {
            if (data!!.size > position) {
                val bean = data!![position]
                val intent = Intent(Base.app(), BannerListActivity::class.java)
                intent.putExtra("id", bean.id)
                intent.putExtra("title", bean.name)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                Base.app().startActivity(intent)
            }
        }

    }
}
