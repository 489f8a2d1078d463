/*
 * Shows one product's detail screen. It loads a product record and a second record with links and
 * a coupon end time through view models, pulls image URLs out of the product's description into a
 * header view, and fills a two-column grid below with pages of other products. Scrolling the grid
 * fades the title bar in from transparent. Taps on the coupon, detail and collection buttons do
 * nothing until the second record has arrived. product_id is read from the intent and is used by
 * every load except the product list.
 */
package com.bellatra.xintao.ui.activity

import android.annotation.SuppressLint
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProvider.AndroidViewModelFactory
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View

import com.bellatra.xintao.R
import com.bellatra.xintao.adapter.ProductSelectAdapter
import com.bellatra.xintao.base.Base
import com.bellatra.xintao.base.BaseActivity
import com.bellatra.xintao.db.AppDataBaseHelper
import com.bellatra.xintao.db.Collection
import com.bellatra.xintao.model.DbBean
import com.bellatra.xintao.model.HighBean
import com.bellatra.xintao.model.ProductDetail
import com.bellatra.xintao.util.ToastCompat
import com.bellatra.xintao.viewmodel.HomeViewModel
import com.bellatra.xintao.viewmodel.ProductViewModel
import com.bellatra.xintao.viewmodel.TaoBaoViewModel
import com.bellatra.xintao.widget.PDHeaderLayout

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_product_detail.*

class ProductDetailActivity : BaseActivity(), View.OnClickListener {
    private var viewModel: ProductViewModel? = null
    private var taoBaoViewModel: TaoBaoViewModel? = null
    private var product_id = ""
    private var mAlpha: Int = 0
    private var bean: ProductDetail.DataBean? = null
    private var highBean: HighBean.DataBean? = null
    // Taken once when the activity instance is built; the coupon end time is compared against this
    // moment, not against when the response arrives.
    private var now = System.currentTimeMillis()
    private var isCollection = false
    // Used both as the button label and as the marker that the product is already saved; onClick
    // and initCollection compare or set the button text against it.
    private var strCollection = "我的收藏"
    private val db: AppDataBaseHelper = AppDataBaseHelper.getInstance(Base.app())

    private var products: MutableList<DbBean> = mutableListOf()
    private var adapter: ProductSelectAdapter? = null
    // Paging cursor passed to getTabList; it starts random and each successful page replaces it
    // with that response's min_id.
    private var mid_id: Int = 1
    private var likeViewModel: HomeViewModel? = null
    private var layoutManager: GridLayoutManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_product_detail)
        setTitlebar("")
        titleBar.setmTitleColor(resources.getColor(R.color.bg_888888))
        titleBar.setIcon(R.mipmap.ic_back_black)
        // Math.random() lies in [0,1), so the start cursor is 30 to 99; for example 0.5 gives 0.5
        // * 70 + 30 = 65.
        mid_id = (Math.random() * (100 - 30) + 30).toInt()
        product_id = intent.getStringExtra("product_id") ?: ""
        // When the intent sets isCollection, the collection button is hidden, so it can neither
        // save nor open the collection.
        isCollection = intent.getBooleanExtra("isCollection", false)
        if (isCollection) {
            collection.visibility = View.GONE
        }
        adapter = ProductSelectAdapter(this, products)
        adapter?.setEnableLoadMore(true)
        // Reaching the end of the grid calls getDataList again, which appends the next page using
        // the current mid_id.
        adapter?.setOnLoadMoreListener({
            getDataList()
        }, rv_pd_like)
        layoutManager = GridLayoutManager(this, 2)
        rv_pd_like.layoutManager = layoutManager
        rv_pd_like.adapter = adapter
        // The adapter and layout manager are set first because initData's scroll listener and the
        // responses work on rv_pd_like and its adapter.
        initData()
        initCollection()
        getDataList()
    }

    @SuppressLint("CheckResult")
    private fun initCollection() {
        // Runs the database lookup on a new thread and emits only when a saved record exists;
        // otherwise nothing is emitted and the label keeps its layout text.
        Observable.create(ObservableOnSubscribe<Collection> {
            var co = db.getCollectionProduct(product_id)
            if (co != null) {
                it.onNext(co)
                it.onComplete()
            }
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it != null) {
                        collection.text = strCollection
                    }
                })

    }

    private fun initData() {
        showDialog()
        viewModel = AndroidViewModelFactory.getInstance(Base.app()).create(ProductViewModel::class.java)
        // The loading dialog shown above is dismissed only by this response, which also supplies
        // the URLs the click handlers need.
        viewModel?.getHighApi(this, product_id)?.observe(this, Observer<HighBean> {
            it?.let {
                if (it.code == 1) {
                    highBean = it.data
                    if (!TextUtils.isEmpty(highBean!!.item_url)) {
                        detail.visibility = View.VISIBLE
                    }
                    // Appending three zeros multiplies the end time by 1000 to compare it with the
                    // millisecond clock; for example 1500 becomes 1500000.
                    if ((highBean!!.couponendtime.toString() + "000").toLong() < now) {
                        coupon.visibility = View.GONE
                    }
                }
            }
            dismissDialog()
        })


        // bean is stored before getProductPictures runs because the header it builds reads bean.
        viewModel?.getProduct(this, product_id)?.observe(this, Observer {
            it?.let {
                if (it.code == 1) {
                    coupon.text = "领${it.data!!.couponmoney}元券"
                    bean = it.data!!
                    getProductPictures()
                } else if (it.code == 0) {
                    ToastCompat.showToastShort(it.msg!!)
                }
            }
        })

        titleBar.background.alpha = mAlpha//0~255透明度值
        rv_pd_like.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The distance is estimated from the first visible child, so it stays approximate
                // while rows differ in height.
                var scrollHeight = getScollYDistance()//滚动距离
                // Opacity reaches full after one screen width of scrolling; for example 540 px on
                // a 1080 px wide screen gives 540 * 255 / 1080 = 127.
                var alpha = scrollHeight * 255 / Base.getScreenWidth()
                // Once fully opaque, further scrolling down skips resetting the title and alpha.
                if (mAlpha == 255 && alpha >= 255) {
                    return
                }
                mAlpha = if (alpha > 255) 255 else alpha
                if (mAlpha == 255) {
                    // The short title shows only at full opacity; it stays empty until bean has
                    // loaded.
                    titleBar.setmTitle(bean?.itemshorttitle ?: "")
                }
                // Scrolling back to the top clears the title again.
                if (mAlpha == 0) {
                    titleBar.setmTitle("")
                }
                titleBar.background.alpha = mAlpha//0~255透明度值
            }
        })

        coupon.setOnClickListener(this)
        detail.setOnClickListener(this)
        collection.setOnClickListener(this)
    }

    fun getProductPictures() {
        taoBaoViewModel = AndroidViewModelFactory.getInstance(Base.app()).create(TaoBaoViewModel::class.java)
        // The description request takes the product id wrapped in a small JSON-style object.
        val query = "{id:\"${product_id}\"}"
        taoBaoViewModel?.getDesc(this, query)?.observe(this, Observer {
            val list: MutableList<String> = mutableListOf()

            var desc = "${it!!.data!!.pcDescContent}"

            // Collect the image URLs from the description; gif images are skipped
            var end = 0
            // Each pass drops the text up to the end of the nearest image extension. A URL is kept
            // only when a .jpg or .png ends it, and a .gif that comes before every .jpg and .png left
            // is skipped without being added. A match at index 0, or no .jpg or .png left, ends the
            // loop.
            while (desc.indexOf("img.alicdn") > 0) {
                var gif = desc.indexOf(".gif")
                var jpg = desc.indexOf(".jpg")
                var png = desc.indexOf(".png")
                if (jpg < 0 && png < 0) break
                if (gif > 0 && (jpg < 0 || gif < jpg) && (png < 0 || gif < png)) {
                    end = gif + 4
                } else {
                    if (jpg > 0 && png > 0) {
                        if (jpg > png) {
                            end = png + 4 //加.png
                        } else {
                            end = jpg + 4 //加.jpg
                        }
                    } else {
                        if (jpg < 0) {
                            end = png + 4
                        } else if (png < 0) {
                            end = jpg + 4
                        }
                    }
                    if (desc.indexOf("img.alicdn") < end) {
                        list.add(desc.substring(desc.indexOf("img.alicdn"), end))
                    }
                }
                // end always points past the extension just handled, so the next pass searches only
                // the text after it.
                desc = desc.substring(end)
            }
            // A new header is built for each description response and handed to the adapter with
            // the parsed image list and the loaded product.
            val layout = PDHeaderLayout(this@ProductDetailActivity)
            layout.setRvData(list, bean!!)
            adapter?.setHeaderView(layout)
        })
    }

    // Multiplies the first visible item's position by its height and subtracts its top offset; for
    // example position 4, height 300 and top -50 give 4 * 300 + 50 = 1250. The cast works because
    // GridLayoutManager extends LinearLayoutManager.
    fun getScollYDistance(): Int {
        val layoutManager = rv_pd_like.getLayoutManager() as LinearLayoutManager
        val position = layoutManager.findFirstVisibleItemPosition()
        val firstVisiableChildView = layoutManager.findViewByPosition(position)!!
        val itemHeight = firstVisiableChildView.height
        return position * itemHeight - firstVisiableChildView.top
    }


    override fun onClick(v: View?) {
        // All three buttons depend on highBean or follow it, so clicks before that response
        // arrives are ignored.
        if (highBean == null)
            return
        when (v) {
            coupon -> if (!TextUtils.isEmpty(highBean!!.coupon_click_url))
                Base.goTaobo(highBean!!.coupon_click_url!!)
            detail -> if (!TextUtils.isEmpty(highBean!!.item_url))
                Base.goTaobo(highBean!!.item_url!!)
            collection -> {
                // If the product has loaded and is not yet marked saved, its fields are copied
                // into a DbBean, passed to Base.setCollection and the label switches to the saved
                // text; otherwise the tap opens CollectionActivity.
                if (bean != null && collection.text.toString() != strCollection) {
                    var dbBean = DbBean()
                    // Numeric prices are turned into strings through templates because DbBean
                    // stores them as text.
                    dbBean.discount = "${bean!!.itemendprice}"
                    dbBean.itemtitle = bean!!.itemtitle
                    dbBean.itemid = bean!!.itemid
                    dbBean.itemshorttitle = bean!!.itemshorttitle
                    dbBean.couponmoney = bean!!.couponmoney
                    dbBean.itemsale = bean!!.itemsale
                    dbBean.itempic = bean!!.itempic
                    dbBean.itemprice = "${bean!!.itemprice}"
                    Base.setCollection(dbBean)
                    collection.text = strCollection
                } else
                    gotoPage(CollectionActivity::class.java)
            }
        }
    }

    // Each call creates a fresh HomeViewModel and observer. A code 1 page with data appends to
    // products, advances mid_id and ends the load-more state; code 0 tells the adapter there are
    // no more pages.
    private fun getDataList() {
        likeViewModel = AndroidViewModelFactory.getInstance(Base.app()).create(HomeViewModel::class.java)
        likeViewModel?.getTabList(this, 0, mid_id)?.observe(this, Observer {
            if (it != null) {
                if (it.code == 1 && it.data != null) {
                    mid_id = it.min_id
                    products.addAll(it.data!!)
                    adapter?.notifyDataSetChanged()
                    adapter?.loadMoreComplete()
                } else if (it.code == 0) {
                    adapter?.loadMoreEnd()
                }
            }
        })
    }

}
