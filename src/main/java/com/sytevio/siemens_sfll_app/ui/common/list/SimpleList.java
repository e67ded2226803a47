/*
 * An article list screen without comment support that fetches its own data. getNetData builds a
 * GET to Article/GetArticles from the param map, parses the reply as JsonEntityList, adds the
 * articles to mData and refreshes the UI. Pull-to-refresh and load-more both call getNetData, and
 * the page requested comes from pagerIndex. Page 1 replaces the list; later pages append to it.
 * Rows use SimpleViewHolder, and a tap opens the detail screen.
 */
package com.sytevio.siemens_sfll_app.ui.common.list;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sytevio.siemens_sfll_app.R;
import com.sytevio.siemens_sfll_app.bean.JsonListItem;
import com.sytevio.siemens_sfll_app.common.glideutils.GlideUtils;
import com.sytevio.siemens_sfll_app.common.okhttputils.ApiClient;
import com.sytevio.siemens_sfll_app.common.okhttputils.ApiConfig;
import com.sytevio.siemens_sfll_app.common.okhttputils.builder.GetBuilder;
import com.sytevio.siemens_sfll_app.common.okhttputils.callback.JsonCallBack;
import com.sytevio.siemens_sfll_app.common.okhttputils.modle.JsonEntityList;
import com.sytevio.siemens_sfll_app.ui.common.detail.BaseDetialActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Call;

/**
 * 文章列表基类（没有comment）
 */
public class SimpleList extends BaseList<JsonListItem> {
    protected String headerUrl;
    /**
     * One map kept for the screen's life; addParam rewrites the same four keys on each request, so
     * new values replace old ones instead of piling up.
     */
    protected Map<String, String> param = new HashMap<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 获取传过来的intent数据
     */
    @Override
    protected void getIntentData() {
        super.getIntentData();
        hasTitle=false;
        // May be null when the extra is missing; it goes as-is to ApiConfig.getUrl in getHeadView.
        headerUrl=getIntent().getStringExtra("headerUrl");
    }

    /**
     * 刷新页面
     */
    @Override
    protected void onHeaderRefresh() {
        // Both refresh directions send the same request; which page loads depends only on
        // pagerIndex, which this class reads but never changes.
        this.getNetData();
    }

    /**
     * 刷新页面
     */
    @Override
    protected void onFooterRefresh() {
        getNetData();
    }

    /**
     * 请求网络地址
     * @return
     */
    protected String getUrl() {
        return ApiConfig.getUrl("Article/GetArticles");
    }

    /**
     * 添加请求网络的参数
     */
    public void addParam() {
        // Example with pagerIndex 2: ColumnId is belongId, MaxPublishDate is the current
        // Date.toString() text, PageIndex is "2", and StatusId is fixed at "1".
        param.put("ColumnId",belongId);
        Date date = new Date(System.currentTimeMillis());
        param.put("MaxPublishDate",date.toString());
        param.put("PageIndex", "" + pagerIndex);
        param.put("StatusId", "1");
    }

    /**
     * 请求网络数据
     */
    @Override
    protected void getNetData() {
        GetBuilder getBuilder = ApiClient.getInstance().get().url(getUrl());
        // addParam runs before the map is copied into the builder, so each request carries the
        // current pagerIndex.
        addParam();
        if (param != null && param.size() != 0) {
            Iterator iterator = param.keySet().iterator();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                getBuilder.addParam(key, param.get(key));
            }
        }
        getBuilder.enqueue(new JsonCallBack<JsonEntityList>(JsonEntityList.class) {
            @Override
            public void onFailure(Call call, Exception e) {
                // On failure the spinner stops, the footer is set to FOOTER_NORMAL, and the current
                // list is left unchanged.
                swipeRefreshLayout.setRefreshing(false);
                setFooterStatus(BaseListAdapter.FOOTER_NORMAL);
            }

            @Override
            public void onResponse(Call call, JsonEntityList jsonEntityList) {
                // Page 1 starts a fresh list and drops earlier rows; any other page appends to the
                // existing mData.
                if (pagerIndex == 1) {
                    mData = new ArrayList<>();
                }
                if (jsonEntityList.Data != null) {
                    mData.addAll(jsonEntityList.Data);
                    // 不足一页（25条）说明已经没有更多数据
                    if (jsonEntityList.Data.size() < 25) {
                        setFooterStatus(BaseListAdapter.FOOTER_NO_MORE);
                    } else {
                        setFooterStatus(BaseListAdapter.FOOTER_NORMAL);
                    }
                } else {
                    // Null Data also ends paging, and upDataUI still runs, so a first page with no
                    // data shows an empty list.
                    setFooterStatus(BaseListAdapter.FOOTER_NO_MORE);
                }
                upDataUI();
            }

            @Override
            public void onProgress(long currentLength, long totalLength, boolean isDone) {
            }
        });
    }


    /**
     * 固定写法
     * @return
     */
    @Override
    public RecyclerView.ViewHolder getMyViewHold() {
        View view =
                LayoutInflater.from(getContext()).inflate(R.layout.base_list_item, null);
        return new SimpleViewHolder(view);
    }
    @Override
    public void OnItemClick(int position, JsonListItem jsonListItem) {
        // Unlike MySimpleList, no comment flag is sent; the detail screen gets only the title and
        // the ArticleId under "id".
        Intent intent = new Intent(getContext(), BaseDetialActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("id", jsonListItem.ArticleId);
        startActivity(intent);
    }
    /**
     * 获取顶部View
     * @return
     */
    @Override
    protected View getHeadView() {
        // Same header sizing as MySimpleList: for example, 720 px wide gives 720*14/25 = 403 px
        // high.
        View view=LayoutInflater.from(this).inflate(R.layout.base_list_header,null);
        ImageView imageView=(ImageView) view.findViewById(R.id.base_list_header);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        ViewGroup.LayoutParams para = imageView.getLayoutParams();
        para.height=dm.widthPixels*14/25;//宽高比
        imageView.setLayoutParams(para);
        GlideUtils.showImageView(getContext(),R.drawable.image_top_error, ApiConfig.getUrl(headerUrl),imageView);
        return view;
    }



}
