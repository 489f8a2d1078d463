/*
 * Lets the user type a search keyword or pick a recent one, then opens SortListActivity with that
 * keyword. The keyboard search action, cancelTv while it acts as a search button, and a tag tap
 * all go through updateRecentSearch first. That method keeps the recent list, its copy saved
 * through RecentSearchSp and the TagLayout in step before goSearch starts the next screen. A
 * TextWatcher on searchEt sets isSearch, so the same button either searches or closes the
 * activity.
 */
package com.bellatra.xintao.ui.activity

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import com.bellatra.xintao.R
import com.bellatra.xintao.base.BaseActivity
import com.bellatra.xintao.util.RecentSearchSp
import com.bellatra.xintao.util.ToastCompat
import com.bellatra.xintao.widget.taglayout.TagLayout
import kotlinx.android.synthetic.main.activity_search.*

class SearchActivity : BaseActivity() {

    var isSearch: Boolean = false //true 搜索 ，false 取消

    // Every handler below reads and changes this one list in place, so tagLayout shows it and sp
    // saves that same list.
    var mRecentSearchKeys : MutableList<String>? = null

    var sp : RecentSearchSp = RecentSearchSp()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
        initView()
    }

    private fun initView() {
        searchEt.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Covers both the keyboard's search action and a hardware Enter key, once, on its
                // key down. Returning false leaves the event to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || event != null && event.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN) {
                    val s = searchEt.text.toString()
                    if (updateRecentSearch(s)) {
                        goSearch(s)
                    }
                }
                return false
            }
        })

        // Keeps isSearch and the button label matched to whether the field holds any text, so
        // emptying the field turns the button back into cancel.
        searchEt.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (TextUtils.isEmpty(s)) {
                    cancelTv.text = "取消"
                    isSearch = false
                } else {
                    cancelTv.text = "搜索"
                    isSearch = true
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        mRecentSearchKeys = sp.read()
        tagLayout.setTags(mRecentSearchKeys!!)
        tagLayout.setTagListener(object : TagLayout.TagClickListener {
            override fun onTagClick(pos: Int, tag: String) {
                // Unlike the other two search paths, goSearch runs here whatever
                // updateRecentSearch returns.
                updateRecentSearch(tag)
                goSearch(tag)
            }
        })

        cancelTv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (isSearch) {
                    val s = searchEt.text.toString()
                    if (updateRecentSearch(s)) {
                        goSearch(s)
                    }
                } else {
                    finish()
                }
            }
        })

        ivCleanRecent.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Clearing in place keeps mRecentSearchKeys as the same list that later searches
                // add to.
                mRecentSearchKeys!!.clear()
                tagLayout.setTags(mRecentSearchKeys!!)
                sp.keep(mRecentSearchKeys)
            }
        })

    }

    private fun goSearch(key:String){
        // Clearing the field fires afterTextChanged, which puts cancelTv and isSearch back into
        // the cancel state for when the user returns.
        searchEt.setText("")
        var intent : Intent = Intent(this,SortListActivity::class.java)
        intent.putExtra("title",key)
        startActivity(intent)
    }

    // An empty keyword gets a toast and a false result, so the callers that check it skip the
    // search. Otherwise the keyword moves to the front and the method returns true.
    private fun updateRecentSearch(mKeyword: String): Boolean {
        if (TextUtils.isEmpty(mKeyword)) {
            ToastCompat.showToastShort("搜索不允许空")
            return false
        }
        // A repeated keyword is removed and then put back, so it appears only once, now at the
        // front, and the list size stays the same.
        if (mRecentSearchKeys!!.indexOf(mKeyword) >= 0) {
            mRecentSearchKeys!!.remove(mKeyword)
        }
        mRecentSearchKeys!!.add(0, mKeyword)
        // Caps the list at 10 entries. With 10 stored, adding a new keyword makes 11, and the
        // last, oldest entry is dropped.
        if (mRecentSearchKeys!!.size > 10) {
            mRecentSearchKeys!!.removeAt(mRecentSearchKeys!!.size - 1)
        }
        sp.keep(mRecentSearchKeys)
        tagLayout.setTags(mRecentSearchKeys!!)
        return true
    }
}
