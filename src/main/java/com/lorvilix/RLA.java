/*
 * Builds an ad list screen entirely in code: a coloured header with a back button and a title sits
 * above a vertical content area. A loading view is shown while AdLoader requests page 0. Results
 * arrive as messages through AppWallHandler, which calls showAds, showLoadFailed or appendAds, and
 * these swap the loading view for the list or for a retry view. onLoadMore requests the page index
 * cached in ReDictory, and a page state of 1 turns further loading off. Tapping a row starts the
 * ad's intent and records the click.
 */
package com.lorvilix;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lorvilix.activity.BA;
import com.lorvilix.adapter.AppWallAdapter;
import com.lorvilix.crypto.config.EncodedStrings;
import com.lorvilix.i.image.DimenUtil;
import com.lorvilix.i.image.DrawableUtil;
import com.lorvilix.intent.IntentFactory;
import com.lorvilix.loader.AdLoader;
import com.lorvilix.manage.ReDictory;
import com.lorvilix.model.ad.bean.AppWallAdInfo;
import com.lorvilix.view.LV;
import com.lorvilix.view.LoadMoreListener;
import com.lorvilix.view.RLoadfailview;
import com.lorvilix.view.RlodingView;

import java.util.List;

public class RLA extends BA implements View.OnClickListener, AdapterView.OnItemClickListener, LoadMoreListener {
    private List<AppWallAdInfo> ads;
    private LinearLayout contentLayout;
    private Button backButton;
    private TextView titleView;
    private AppWallAdapter adapter;
    LV listView;
    private RlodingView loadingView;
    private RLoadfailview failView;
    /**
     * Created during field initialisation with this activity, so loader messages posted to it run
     * the package-private methods below on the thread whose looper the handler was bound to.
     */
    private Handler handler = new AppWallHandler(this);

    /**
     * The list argument is not used. The fail view takes the loading view's place and gets id 222
     * so that onClick can recognise it as the retry target.
     */
    final void showLoadFailed(List<AppWallAdInfo> list) {
        contentLayout.removeView(loadingView);
        failView = new RLoadfailview(this);
        failView.setId(222);
        failView.setOnClickListener(this);
        contentLayout.addView(failView);
    }

    /**
     * The given list becomes the adapter's backing store, which lets appendAds grow it in place
     * later. Loading is enabled first and then turned off when pageState is 1, so a single-page
     * result never asks for more.
     */
    final void showAds(List<AppWallAdInfo> ads, int pageState) {
        this.ads = ads;
        this.listView = new LV(this);
        listView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, 1));

        // A fully transparent cache colour hint.
        listView.setCacheColorHint(0x00000000);
        listView.setDivider(DrawableUtil.loadDrawable(this, EncodedStrings.dividerDrawable));
        listView.setDividerHeight(DimenUtil.dipToPx(this, 2.0f));

        listView.setOnItemClickListener(this);
        listView.setCanLoadMore(true);
        listView.setLoadMoreListener(this);
        this.adapter = new AppWallAdapter(this, this.ads);
        listView.setAdapter(adapter);
        // The weight of 1 lets the list fill the height left below the header once the loading
        // view is removed.
        contentLayout.addView(listView);
        contentLayout.removeView(loadingView);
        if (pageState == 1) {
            listView.setCanLoadMore(false);
        }
    }

    /**
     * Called once from onCreate. contentLayout must exist before requestAds adds the loading view
     * to it, which is why the request comes last.
     */
    private void initViews() {
        contentLayout = new LinearLayout(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        contentLayout.setLayoutParams(layoutParams);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setBackgroundColor(Color.rgb(242, 242, 242));


        RelativeLayout topLayout = new RelativeLayout(this);
        topLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                DimenUtil.dipToPx(this, 48.0f)));
        topLayout.setBackgroundColor(Color.rgb(84, 188, 77));

        backButton = new Button(this);
        RelativeLayout.LayoutParams backButtonLayoutParams = new RelativeLayout.LayoutParams(DimenUtil.dipToPx(this, 48.0f),
                DimenUtil.dipToPx(this, 48.0f));
        backButtonLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        backButton.setLayoutParams(backButtonLayoutParams);
        backButton.setBackgroundDrawable(DrawableUtil.loadDrawable(this, EncodedStrings.backButtonDrawable));
        backButton.setOnClickListener(this);


        titleView = new TextView(this);
        RelativeLayout.LayoutParams titleViewLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        titleView.setLayoutParams(titleViewLayoutParams);

        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(18.6f);
        titleView.setSingleLine();
        titleView.setGravity(Gravity.CENTER);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setText(EncodedStrings.appWallTitle);
        topLayout.addView(backButton);
        topLayout.addView(titleView);
        contentLayout.addView(topLayout);
        setContentView(contentLayout);
        requestAds();
    }

    private void onLoadMoreFailed(List<AppWallAdInfo> list) {
        listView.finishLoading();
    }

    /**
     * Adds to the same list instance that showAds handed to the adapter, so showAds must have run
     * first. A page state of 1 stops further loading, while any other value only ends the current
     * load on the listView.
     */
    final void appendAds(List<AppWallAdInfo> list, int pageState) {
        ads.addAll(list);
        adapter.notifyDataSetChanged();
        if (pageState == 1) {
            listView.setCanLoadMore(false);
        } else {
            listView.finishLoading();
        }
    }


    /**
     * Each call adds a new loading view. The first page is requested as page 0 with the load-more
     * flag false, and the answer comes back through handler.
     */
    private void requestAds() {
        this.loadingView = new RlodingView(this);
        contentLayout.addView(loadingView);
        AdLoader.getInstance().load(0, false, handler);
    }

    private void onAdsLoaded(List<AppWallAdInfo> ads) {

    }


    @Override
    public void onLoadMore() {
        // Reads the stored page index from ReDictory's cache using a Gson TypeToken for Integer. A
        // missing value falls back to page 0, and the request is flagged as load-more.
        Integer currentPage = (Integer) ReDictory.getInstance().cache.get(EncodedStrings.pageIndexKey, new TypeToken<Integer>() {

        }.getType());
        currentPage = currentPage == null ? 0 : currentPage;
        AdLoader.getInstance().load(currentPage, true, handler);
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            this.finish();
        } else if (v.getId() == 222) {
            contentLayout.removeView(failView);
            requestAds();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows whose item is null are skipped. The click source from ReDictory and the value 5 are
        // passed to IntentFactory, and the click is recorded only after startActivity returns.
        AppWallAdInfo adInfo = (AppWallAdInfo) parent.getAdapter().getItem(position);
        if (adInfo != null) {
            startActivity(IntentFactory.createAdIntent(this, adInfo,
                    ReDictory.getInstance().getClickSource(),
                    5));
            ReDictory.getInstance().recordClick(adInfo);
        }
    }
}
