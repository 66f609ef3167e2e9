/*
 * App-wall ListView with a footer of three dots and a status text. When scrolling reaches the last
 * item while more pages exist and no load is running, it marks loading and sends message 444. It
 * also starts a loop that sends 123 every 300 ms to a LoadingAnimHandler built with this list.
 * setCanLoadMore sends 234 or 345, and finishLoading stops the loop.
 */
package com.lorvilix.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvilix.i.image.DimenUtil;

/**
 * 应用墙的列表: 滚到底部时请求下一页, 底部三个点在加载时轮流闪动
 */
public class LV extends ListView implements AbsListView.OnScrollListener {

    View firstDot;
    View secondDot;
    View thirdDot;
    TextView statusText;
    int animStep;
    LoadMoreListener loadMoreListener;
    private final Handler handler = new LoadingAnimHandler(this);
    private boolean canLoadMore;
    private boolean loading;
    /**
     * Reposts itself every 300 ms until finishLoading removes it, and each tick sends 123.
     */
    private final Runnable animation = new Runnable() {
        @Override
        public void run() {
            handler.sendEmptyMessage(123);
            handler.postDelayed(this, 300);
        }
    };

    public LV(Context context) {
        super(context);
        LinearLayout footer = new LinearLayout(context);
        footer.setGravity(Gravity.CENTER);
        int padding = DimenUtil.dipToPx(context, 12.0f);
        footer.setPadding(0, padding, 0, padding);
        firstDot = addDot(footer);
        secondDot = addDot(footer);
        thirdDot = addDot(footer);
        statusText = new TextView(context);
        statusText.setTextColor(Color.GRAY);
        footer.addView(statusText);
        // Added as not selectable and with no data, so the footer is not a clickable list item.
        addFooterView(footer, null, false);
        setOnScrollListener(this);
    }

    private View addDot(LinearLayout footer) {
        View dot = new View(getContext());
        int size = DimenUtil.dipToPx(getContext(), 6.0f);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        // Half the dot size on each side leaves one dot-width between dots: a 6 dp dot at density
        // 2 is 12 px with 6 px margins.
        params.setMargins(size / 2, 0, size / 2, 0);
        dot.setBackgroundColor(Color.rgb(174, 165, 154));
        footer.addView(dot, params);
        return dot;
    }

    /**
     * 是否还有下一页; 没有时收起三个点, 显示已到底
     */
    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
        // When there are no more pages, the running animation stops and loading clears before the
        // state message is sent.
        if (!canLoadMore) {
            finishLoading();
        }
        handler.sendEmptyMessage(canLoadMore ? 234 : 345);
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * 一页加载完(或失败), 停下三个点
     */
    public void finishLoading() {
        loading = false;
        handler.removeCallbacks(animation);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The count includes the footer: with 20 items it is 21, so first 15 with 6 visible
        // reaches 21 and triggers. The loading flag stops repeated scroll events until
        // finishLoading, and an empty view never triggers.
        if (canLoadMore && !loading && visibleItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
            loading = true;
            handler.post(animation);
            handler.sendEmptyMessage(444);
        }
    }
}
