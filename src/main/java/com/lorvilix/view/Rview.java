/*
 * Shows an app-wall list of ads. Each constructor creates a RviewMessageHandler and then calls
 * initViews. initViews adds a loading view, builds the ListView and asks AppWallService to load
 * ads, which report back through the handler. When a list arrives, showAds replaces the loading
 * view with the list plus a footer row. Tapping an ad row launches that ad's intent and reports
 * the click through ReDictory; tapping the footer launches the intent from
 * IntentFactory.createAppWallIntent.
 */
package com.lorvilix.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.lorvilix.adapter.AppWallListAdapter;
import com.lorvilix.intent.IntentFactory;
import com.lorvilix.manage.ReDictory;
import com.lorvilix.model.ad.bean.AppWallAdInfo;
import com.lorvilix.service.AppWallService;
import com.lorvilix.i.image.DimenUtil;
import com.lorvilix.i.image.DrawableUtil;
import com.lorvilix.crypto.config.EncodedStrings;

import java.util.List;

public class Rview extends RelativeLayout implements AdapterView.OnItemClickListener {
    private static final String TAG = Rview.class.getName();
    private Context context;
    private int positionId;
    private ListView listView;
    private AppWallListAdapter adapter;
    private ImageView backgroundView;
    private RlodingView loadingView;
    private RLoadfailview loadFailView;
    private int sourceType;
    private Handler handler;

    public Rview(Context ctx) {
        super(ctx);
        // The handler must exist before initViews, which passes it to loadAds.
        this.handler = new RviewMessageHandler(this);
        this.context = ctx;
        this.initViews();
    }

    public Rview(Context ctx, int sourceType, int positionId) {
        super(ctx);
        this.handler = new RviewMessageHandler(this);
        this.context = ctx;
        // Both are set before initViews so loadAds receives them; the other constructors leave
        // both at 0.
        this.positionId = positionId;
        this.sourceType = sourceType;
        this.initViews();
    }

    public Rview(Context ctx, AttributeSet attrs, int defStyle) {
        super(ctx, attrs, defStyle);
        this.handler = new RviewMessageHandler(this);
        this.context = ctx;
        this.initViews();
    }

    public Rview(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        this.handler = new RviewMessageHandler(this);
        this.context = ctx;
        this.initViews();
    }

    private View getLoadingView(Context context) {
        if (this.loadingView == null) {
            this.loadingView = new RlodingView(context);
        }

        return this.loadingView;
    }

    void showAds(List<AppWallAdInfo> ads) {
        // Drops the loading view and anything shown before.
        this.removeViews();
        // Cleared so a later getLoadingView call would build a new loading view.
        this.loadingView = null;

        RFloorView floor = new RFloorView(this.context);
        floor.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(this.context, 72.0F)));
        // The footer is added before setAdapter, so the ListView counts it as the last row.
        this.listView.addFooterView(floor);
        // The height fits every row at 66 dp per ad plus 72 dp for the footer; for example, 3 ads
        // give 270 dp.
        this.listView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(this.context, ads.size() * 66 + 72)));
        this.adapter = new AppWallListAdapter(this.context, ads, this.sourceType);
        this.listView.setAdapter(this.adapter);
        this.addView(this.listView);
    }

    private void initViews() {
        this.addView(this.getLoadingView(this.context));
        this.listView = new ListView(this.context);
        this.listView.setId(110);
        this.listView.setCacheColorHint(0);
        this.listView.setDivider(DrawableUtil.getDrawable(this.context, EncodedStrings.dividerImage));
        this.listView.setDividerHeight(DimenUtil.dpToPx(this.context, 1.0F));
        this.listView.setOnItemClickListener(this);
        this.loadFailView = new RLoadfailview(this.context);
        // Loading starts during construction; a result arrives on the handler as message 401
        // carrying the ad list.
        AppWallService.getInstance(this.context).loadAds(this.sourceType, this.positionId, 1, this.handler);
        this.backgroundView = new ImageView(this.context);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        this.backgroundView.setLayoutParams(params);
        this.backgroundView.setBackgroundDrawable(DrawableUtil.getDrawable(this.context, EncodedStrings.backgroundImage));
    }

    private void removeViews() {
        this.removeAllViews();
    }

    private void onEmpty() {
    }

    /**
     * Does nothing until showAds has created the adapter.
     */
    public void refreshAdapter() {
        if (this.adapter != null) {
            this.adapter.refresh();
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // the last row is the footer view
        if (position + 1 < parent.getAdapter().getCount()) {
            AppWallAdInfo adInfo = (AppWallAdInfo) parent.getAdapter().getItem(position);
            // The ad's intent is built with ReDictory's report tag and 5, launched, and the click
            // is reported afterwards.
            Intent intent = IntentFactory.createAdIntent(this.context, adInfo, ReDictory.getInstance().getReportTag(), 5);
            this.context.startActivity(intent);
            ReDictory.getInstance().onAdClick(adInfo);
        } else {
            Intent intent = IntentFactory.createAppWallIntent(this.context);
            this.context.startActivity(intent);
        }

    }

}
