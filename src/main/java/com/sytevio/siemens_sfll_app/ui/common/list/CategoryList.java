/*
 * Shows the articles of one column as a single list with a header image and no load-more.
 * getIntentData turns titles on and the footer off, getNetData requests the column's articles and
 * hands the result to the inherited upDataUI, and a pull-to-refresh repeats that same request.
 * Tapping a row opens the article in BaseDetialActivity.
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
import com.sytevio.siemens_sfll_app.bean.JsonArticle;
import com.sytevio.siemens_sfll_app.common.glideutils.GlideUtils;
import com.sytevio.siemens_sfll_app.common.okhttputils.ApiClient;
import com.sytevio.siemens_sfll_app.common.okhttputils.ApiConfig;
import com.sytevio.siemens_sfll_app.common.okhttputils.builder.GetBuilder;
import com.sytevio.siemens_sfll_app.common.okhttputils.callback.JsonCallBack;
import com.sytevio.siemens_sfll_app.common.okhttputils.modle.JsonSolutionList;
import com.sytevio.siemens_sfll_app.ui.common.detail.BaseDetialActivity;

import okhttp3.Call;

public class CategoryList extends BaseList<JsonArticle> {

    protected String headerUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void getIntentData() {
        super.getIntentData();
        hasTitle = true;
        hasMore = false;
        // Path of the header image, resolved through ApiConfig.getUrl in getHeadView; null when
        // the extra is missing.
        headerUrl = getIntent().getStringExtra("headerUrl");
    }

    @Override
    protected void getNetData() {
        GetBuilder builder = ApiClient.getInstance().get().url(ApiConfig.getUrl("Home/GetColumnAndArticle"));
        // Only ColumnId and PageIndex are sent; no page size goes with the request.
        GetBuilder getBuilder = builder.addParam("ColumnId", belongId).addParam("PageIndex", pagerIndex + "");
        getBuilder.enqueue(new JsonCallBack<JsonSolutionList>(JsonSolutionList.class) {
            @Override
            public void onProgress(long currentLength, long totalLength, boolean isDone) {

            }

            @Override
            public void onResponse(Call call, JsonSolutionList response) {
                if (response.Data != null) {
                    // The list is replaced, not appended, so each reply shows one result set; when
                    // Data is null the previous rows stay and upDataUI still runs.
                    mData = response.getSolutionItems();
                }
                upDataUI();
            }

            @Override
            public void onFailure(Call call, Exception e) {
                // Only the refresh indicator is stopped; the rows already shown are kept.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    protected void onHeaderRefresh() {
        getNetData();
    }

    @Override
    protected void onFooterRefresh() {

    }


    @Override
    public String getInitial(int position) {
        // Returns the row's Type as its initial.
        return mData.get(position).Type;
    }

    @Override
    public RecyclerView.ViewHolder getMyViewHold() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.base_list_item, null);
        return new SolutionViewHolder(view);
    }

    @Override
    public void OnItemClick(int position, JsonArticle data) {
        Intent intent = new Intent(getContext(), BaseDetialActivity.class);
        intent.putExtra("title", title);
        // Marks the detail as a solution; the title passed on is this list's own title.
        intent.putExtra("isSolution", true);
        intent.putExtra("id", data.ArticleId);
        startActivity(intent);
    }

    @Override
    protected View getHeadView() {
        View headView = LayoutInflater.from(this).inflate(R.layout.base_list_header, null);
        ImageView header = headView.findViewById(R.id.base_list_header);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        ViewGroup.LayoutParams params = header.getLayoutParams();
        // Header height is two fifths of the screen width, e.g. 1080 px wide gives 1080 * 2 / 5 =
        // 432 px.
        params.height = dm.widthPixels * 2 / 5;
        header.setLayoutParams(params);

        // Loads the image from the resolved headerUrl into the header view, with image_top_error
        // also passed to GlideUtils.
        GlideUtils.showImageView(getContext(), R.drawable.image_top_error, ApiConfig.getUrl(headerUrl), header);

        return headView;
    }
}
