/*
 * A full-screen popup that lists channel titles in a five-column grid and reports the tapped
 * position to a listener. The constructor inflates the layout, builds the grid, and makes both the
 * arrow and the background close the popup. closePopWindow hides the arrow before dismissing, and
 * showAsDropDown shows it again. mCurIndex holds the selected position, set by a tap or by
 * refreshData, which also passes it to the adapter.
 */
package com.bellatra.xintao.widget;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.bellatra.xintao.R;
import com.bellatra.xintao.adapter.HomeChannelAdapter;
import com.bellatra.xintao.base.Constants;

/**
 * <P>Description : 首页频道管理pop</P>
 */
public class HomeChannelPopupWin extends PopupWindow {

    private RecyclerView       mRecyclerView;
    private Context            mContext;
    private HomeChannelAdapter adapter;
    private HomeChannelPopListener mListener;
    /**当前选中的*/
    private int                mCurIndex = 0;
    private ImageView mImageArrow;

    public HomeChannelPopupWin(Context context,HomeChannelPopListener listener) {
        super();
        this.mContext = context;
        this.mListener=listener;
        View            v       = LayoutInflater.from(context).inflate(R.layout.layout_home_pw, null);
        setContentView(v);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Being focusable and outside-touchable lets a touch outside the popup, or the back key,
        // dismiss it.
        setFocusable(true);
        setOutsideTouchable(true);
        setAnimationStyle(R.style.HomeAllChannelPopW);
        mRecyclerView = v.findViewById(R.id.recyclerView);
        initRecyclerView();
        mImageArrow=v.findViewById(R.id.imgDownDetail);
        mImageArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePopWindow();

            }
        });
        // Tapping the background around the grid also closes the popup.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePopWindow();

            }
        });
    }

    private void initRecyclerView() {
        final GridLayoutManager manager=new GridLayoutManager(mContext,5);
        mRecyclerView.setLayoutManager(manager);
        adapter=new HomeChannelAdapter(mContext, Constants.INSTANCE.getTitleList());
        mRecyclerView.setAdapter(adapter);
        adapter.setLisitener(new HomeChannelAdapter.ChannelClickListener() {
            @Override
            public void onTabClick(int position) {
               // The popup is dismissed before the listener is told about the new tab.
               mCurIndex=position;
               closePopWindow();
               if (mListener!=null){
                   mListener.onTabSelect(position);
               }
            }
        });
    }

    /**
     * The arrow is hidden by alpha rather than visibility, so it keeps its place in the layout;
     * showAsDropDown sets alpha back to 1.
     */
    private void closePopWindow() {
        mImageArrow.setAlpha(0);
        dismiss();
    }

    public void refreshData(int pos){
        mCurIndex=pos;
        adapter.setPos(mCurIndex);
    }

    @Override
    public void showAsDropDown(View fromView){
        // On API 24 and up, the height becomes the screen height minus the anchor's bottom edge,
        // so the popup fills only the space below the anchor. For example, a 1920px screen and an
        // anchor bottom of 300 give 1620. Older versions keep MATCH_PARENT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect rect = new Rect();
            fromView.getGlobalVisibleRect(rect);
            int h = fromView.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            setHeight(h);
        }
        super.showAsDropDown(fromView);
        mImageArrow.setAlpha(1);
    }
    public interface HomeChannelPopListener{

        void onTabSelect(int position);
    }
}
