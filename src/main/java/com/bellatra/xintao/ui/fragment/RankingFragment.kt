/*
 * A lazily loaded tab with two lists, a ranking and the user's invitations, switched by a radio
 * group. onLazyLoad wires the listeners, builds both adapters and fetches the ranking.
 * onCheckedChanged swaps which swipe-refresh container and header row is visible, then reloads the
 * chosen list. Each fetch clears its list, creates a RankingViewModel through the application
 * factory and observes the response, trimming it before adding it to the list given to its
 * adapter. The token field ties getInviteData to onUserVisiable, and the adapters are asserted
 * non-null, so onLazyLoad must run before any other method here.
 */
package com.bellatra.xintao.ui.fragment

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProvider.AndroidViewModelFactory
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup

import com.bellatra.xintao.R
import com.bellatra.xintao.adapter.InviteAdapter
import com.bellatra.xintao.adapter.RankingAdapter
import com.bellatra.xintao.base.Base
import com.bellatra.xintao.base.BaseActivity
import com.bellatra.xintao.base.Constants
import com.bellatra.xintao.base.LazyFragment
import com.bellatra.xintao.model.InvitationResponse
import com.bellatra.xintao.model.RankingResponse
import com.bellatra.xintao.ui.activity.LoginActivity
import com.bellatra.xintao.ui.activity.ShareActivity
import com.bellatra.xintao.util.CacheSp
import com.bellatra.xintao.viewmodel.RankingViewModel

import kotlinx.android.synthetic.main.fragment_ranking.*

class RankingFragment : LazyFragment(), View.OnClickListener,
    RadioGroup.OnCheckedChangeListener {

    // Passed to RankingAdapter at construction and then changed in place by clear and addAll, so
    // it is never reassigned.
    private var rankings = mutableListOf<RankingResponse.RankingBean>()
    private var invites = mutableListOf<InvitationResponse.InvitationBean>()
    private var rootView: View? = null
    private var rankingViewModel: RankingViewModel? = null
    private var rankingAdapter: RankingAdapter? = null
    private var inviteViewModel: RankingViewModel? = null
    private var inviteAdapter: InviteAdapter? = null
    private var rankingManager: LinearLayoutManager? = null
    private var inviteManager: LinearLayoutManager? = null
    // Token of the last invite request; it stays empty until getInviteData runs with a stored
    // login.
    private var token = ""

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        rootView = inflater.inflate(R.layout.fragment_ranking, null)
        return rootView
    }

    override fun onUserVisiable() {
        // Only acts while the invite tab is showing. If the stored token differs from the one used
        // for the last request, the list is emptied and the new token recorded, but nothing is
        // fetched again.
        if (srl_invite.visibility == View.VISIBLE
            && CacheSp.getString(Constants.USER_TOKEN) != token) {
            invites.clear()
            inviteAdapter!!.notifyDataSetChanged()
            token = CacheSp.getString(Constants.USER_TOKEN)!!
        }
    }

    override fun onUserInVisiable() {
        Log.e("", "")
    }

    // showDialog comes before getRankingData because the ranking observer dismisses the dialog.
    // The invite list is not fetched here, only once its tab is chosen.
    override fun onLazyLoad() {
        initClick()
        showDialog()
        srl_ranking.setOnRefreshListener {
            // The adapter is reset before the list is fetched again.
            rankingAdapter!!.refresh()
            getRankingData()
        }
        rankingAdapter = RankingAdapter(context!!, rankings)
        rankingManager = LinearLayoutManager(context)
        rv_ranking.layoutManager = rankingManager
        rv_ranking.adapter = rankingAdapter
        getRankingData()

        srl_invite.setOnRefreshListener {
            getInviteData()
        }
        inviteAdapter = InviteAdapter(context!!, invites)
        inviteManager = LinearLayoutManager(context)
        rv_invite.layoutManager = inviteManager
        rv_invite.adapter = inviteAdapter
    }

    private fun initClick() {
        rbtn.setOnCheckedChangeListener(this)
        tv_rule.setOnClickListener(this)
    }

    // Any id other than rbtn_ranking is handled as the invite tab.
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        if (checkedId == R.id.rbtn_ranking) {
            srl_ranking.visibility = View.VISIBLE
            srl_invite.visibility = View.GONE
            ll_ranking_tab.visibility = View.VISIBLE
            ll_invite_tab.visibility = View.GONE
            rankingAdapter!!.refresh()
            getRankingData()
        } else {
            srl_ranking.visibility = View.GONE
            srl_invite.visibility = View.VISIBLE
            ll_ranking_tab.visibility = View.GONE
            ll_invite_tab.visibility = View.VISIBLE
            getInviteData()
        }
    }

    private fun getRankingData() {
        rankings.clear()
        rankingAdapter!!.notifyDataSetChanged()
        // A new view model is created on every fetch and observed with this fragment as the
        // lifecycle owner.
        rankingViewModel = AndroidViewModelFactory.getInstance(
            Base.app()
        ).create(
            RankingViewModel::class.java
        )
        rankingViewModel!!.ranking(activity as BaseActivity)
            .observe(this, Observer<RankingResponse> { t ->
                if (srl_ranking.isRefreshing)
                    srl_ranking.isRefreshing = false
                if (t != null) {
                    if (t.code == 0) {
                        if (t.data != null) {
                            // only the top 10 entries are shown
                            if ((t.data!!.size) > 10) {
                                t.data = t.data!!.subList(0, 10)
                            }
                            rankings.addAll(t.data!!)
                            rankingAdapter!!.notifyDataSetChanged()
                        }
                    }
                    // Reached when the response is not null but has a non-zero code or null data,
                    // or when it brings no entries; in each case an empty list shows the empty
                    // view.
                    if (rankings.isEmpty())
                        rankingAdapter!!.emptyView = emptyView
                }
                // Runs even when the response is null.
                dismissDialog()
            })
    }

    private fun getInviteData() {
        val token = CacheSp.getString(Constants.USER_TOKEN)
        // A missing or empty token opens the login page, empties the list and stops the spinner
        // without sending a request.
        if (token == null || token == "") {
            gotoPage(LoginActivity::class.java)
            invites.clear()
            inviteAdapter!!.notifyDataSetChanged()
            if (srl_invite.isRefreshing)
                srl_invite.isRefreshing = false
            return
        }
        invites.clear()
        inviteAdapter!!.notifyDataSetChanged()
        // Remembered so that showing the page again with the same login keeps this list.
        this.token = token
        inviteViewModel = AndroidViewModelFactory.getInstance(
            Base.app()
        ).create(
            RankingViewModel::class.java
        )
        inviteViewModel!!.myInvitation(activity as BaseActivity, token)
            .observe(this, Observer<InvitationResponse> { t ->
                if (srl_invite.isRefreshing)
                    srl_invite.isRefreshing = false
                if (t != null) {
                    if (t.code == 0) {
                        if (t.data != null) {
                            // at most 30 invitations are shown
                            if ((t.data!!.size) > 30) {
                                t.data = t.data!!.subList(0, 30)
                            }
                            invites.addAll(t.data!!)
                            inviteAdapter!!.notifyDataSetChanged()
                            // Called only after a successful response that has data.
                            inviteAdapter!!.loadMoreComplete()
                        }
                    }
                    if (invites.isEmpty())
                        inviteAdapter!!.emptyView = emptyView
                }
            })
    }

    // Only tv_rule is handled; clicks on any other view do nothing.
    override fun onClick(v: View?) {
        when (v) {
            tv_rule -> {
                gotoPage(ShareActivity::class.java)
            }
        }
    }
}
