// Stand-in for BRVAH's BaseQuickAdapter (com.chad.library.adapter.base), only what the app calls.
package com.chad.library.adapter.base;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Puts all added headers in one header row, then the data rows, or the empty view as the only
 * other row while data is empty; binding the last data row with load-more enabled posts one
 * request, and no other comes until loadMoreComplete.
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    private static final int HEADER = 0x111, EMPTY = 0x555, ROW = 0;

    protected Context mContext;
    private final int layoutResId;
    private final List<T> data;
    private LinearLayout headerLayout;
    private FrameLayout emptyLayout;
    private View emptyView;
    private boolean enableLoadMore, loading, loadEnd;
    private RequestLoadMoreListener loadMoreListener;
    private RecyclerView recyclerView;

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        this.data = data == null ? new ArrayList<T>() : data;
    }

    protected abstract void convert(K helper, T item);

    public List<T> getData() {
        return data;
    }

    public void addHeaderView(View header) {
        if (headerLayout == null) {
            headerLayout = new LinearLayout(header.getContext());
            headerLayout.setOrientation(LinearLayout.VERTICAL);
            headerLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        headerLayout.addView(header);
        notifyDataSetChanged();
    }

    public void setHeaderView(View header) {
        if (headerLayout != null) headerLayout.removeAllViews();
        addHeaderView(header);
    }

    public View getEmptyView() {
        return emptyView;
    }

    /** The view may sit in a layout: it is taken out of its parent and shown as the only row while data is empty. */
    public void setEmptyView(View view) {
        if (emptyLayout == null) {
            emptyLayout = new FrameLayout(view.getContext());
            emptyLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
        emptyLayout.removeAllViews();
        view.setVisibility(View.VISIBLE);
        emptyLayout.addView(view);
        emptyView = view;
        notifyDataSetChanged();
    }

    public boolean isEnableLoadMore() {
        return enableLoadMore;
    }

    public void setEnableLoadMore(boolean enable) {
        enableLoadMore = enable;
    }

    /**
     * Only stores the listener here, whereas BRVAH also turns load-more on in this call, so this
     * stub also needs setEnableLoadMore(true).
     */
    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        loadMoreListener = listener;
        this.recyclerView = recyclerView;
    }

    public void loadMoreComplete() {
        loading = false;
        loadEnd = false;
    }

    public void loadMoreEnd() {
        loading = false;
        loadEnd = true;
    }

    private int headerCount() {
        return headerLayout == null ? 0 : 1;
    }

    private boolean showEmpty() {
        return data.isEmpty() && emptyView != null;
    }

    @Override
    public int getItemCount() {
        // No load-more footer row is counted, unlike BRVAH.
        return headerCount() + (showEmpty() ? 1 : data.size());
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headerCount()) return HEADER;
        return showEmpty() ? EMPTY : ROW;
    }

    @SuppressWarnings("unchecked")
    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view = viewType == HEADER ? headerLayout : viewType == EMPTY ? emptyLayout
                : LayoutInflater.from(mContext).inflate(layoutResId, parent, false);
        // Always a plain BaseViewHolder, whereas BRVAH builds the subclass K by reflection.
        return (K) new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        if (holder.getItemViewType() != ROW) return;
        convert(holder, data.get(position - headerCount()));
        if (position == getItemCount() - 1 && enableLoadMore && !loading && !loadEnd && loadMoreListener != null) {
            loading = true;
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    loadMoreListener.onLoadMoreRequested();
                }
            });
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager manager = (GridLayoutManager) recyclerView.getLayoutManager();
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return getItemViewType(position) == ROW ? 1 : manager.getSpanCount();
                }
            });
        }
    }
}
