/*
 * Shows one page of articles as a vertical list with a banner header and floating section titles.
 * Data arrives through setDate, which also stores it in the arguments. onCreateView reads those
 * arguments back, inflates the layout once and calls initRecyclerView. That method first runs
 * preOperation, which scans mData for changes in each article's Type and records where each run
 * starts in mHeaderList. It then hands that map to the item decoration and binds the adapter with
 * the header, row holder and click handler; tapping an article opens the detail screen.
 */
package com.sytevio.siemens_sfll_app.ui.common.viewpager;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sytevio.siemens_sfll_app.R;
import com.sytevio.siemens_sfll_app.bean.JsonArticle;
import com.sytevio.siemens_sfll_app.common.FloatingBarItemDecoration;
import com.sytevio.siemens_sfll_app.common.glideutils.GlideUtils;
import com.sytevio.siemens_sfll_app.common.okhttputils.ApiConfig;
import com.sytevio.siemens_sfll_app.ui.common.detail.BaseDetialActivity;
import com.sytevio.siemens_sfll_app.ui.common.list.BaseListAdapter;
import com.sytevio.siemens_sfll_app.ui.common.list.IBaseListAdapter;
import com.sytevio.siemens_sfll_app.ui.common.list.SolutionViewHolder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class GategoryListFragment extends Fragment {
    protected String IconUrl;//一级目录的icon，默认是siemens banner，如果有值，以icon为准
    protected String Name;

    private View view;
    protected RecyclerView mRecyclerView;
    protected BaseListAdapter<JsonArticle> baseListAdapter;
    protected List<JsonArticle> mData = new ArrayList<>();

    protected FloatingBarItemDecoration floatingBarItemDecoration;
    /**
     * Maps an index in mData to the Type label that starts there. The keys stay ascending because
     * preOperation walks the list upward from index 0 and the map keeps insertion order.
     */
    protected LinkedHashMap<Integer, String> mHeaderList = new LinkedHashMap<>();

    /**
     * Keeps the caller's list itself, not a copy, so later changes to that list show up here. Call
     * this before the view is created, because initRecyclerView reads mData, Name and IconUrl only
     * once. The values are kept in the arguments too, so a page that the system recreates gets
     * them back.
     */
    public GategoryListFragment setDate(String name, String headerIcon, List<JsonArticle> data) {
        this.IconUrl = headerIcon;
        this.mData = data;
        this.Name = name;
        Bundle args = new Bundle();
        args.putString("Name", name);
        args.putString("IconUrl", headerIcon);
        args.putSerializable("mData", (Serializable) data);
        setArguments(args);
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in a field, so when the pager rebuilds this page's view the
        // same tree is returned and the list is not set up again. The arguments override the
        // fields set by setDate; they hold the same values unless the system recreated the
        // fragment.
        if (view == null) {
            if (getArguments() != null) {
                Name = getArguments().getString("Name");
                IconUrl = getArguments().getString("IconUrl");
                mData = (List<JsonArticle>) getArguments().getSerializable("mData");
            }
            view = inflater.inflate(R.layout.fragment_simple_list, container, false);
            initRecyclerView();
        }
        return view;
    }

    private void initRecyclerView() {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.base_list_recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Must run before the decoration is built, because the decoration is given mHeaderList
        // already filled.
        preOperation();
        floatingBarItemDecoration = new FloatingBarItemDecoration(getContext(), mHeaderList, 1);
        mRecyclerView.addItemDecoration(floatingBarItemDecoration);
        baseListAdapter = new BaseListAdapter<>();

        //禁止OnBindViewHold中的自动加载更多
        baseListAdapter.setHasFooterMore(false);

        mRecyclerView.setAdapter(baseListAdapter);
        //设置item的点击监听
        baseListAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener<JsonArticle>() {
            @Override
            public void OnItemClick(int position, JsonArticle item) {
                // The title passed on is this page's name, not the article's, and the detail
                // screen gets only ArticleId to identify the item.
                Intent intent = new Intent(getContext(), BaseDetialActivity.class);
                intent.putExtra("title", Name);
                intent.putExtra("id", item.ArticleId);
                startActivity(intent);
            }
        });

        baseListAdapter.addIBaseListAdapter(new IBaseListAdapter() {
            @Override
            public RecyclerView.ViewHolder getMyViewHold() {
                return new SolutionViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.base_list_item, null));
            }
        });

        baseListAdapter.setHeaderView(getHeadView());

        baseListAdapter.setData(mData);
    }

    /**
     * Clears the map first so a second call leaves no stale keys, and an empty list gives no
     * headers. Types compare ignoring case, so Types A, A, b, B, C give {0: A, 2: b, 4: C}; the
     * run b, B keeps the spelling of its first item.
     */
    private void preOperation() {
        mHeaderList.clear();

        if (mData.size() == 0) {
            return;
        }
        addHeaderToList(0, getInitial(0));
        for (int index = 1; index < mData.size(); index++) {
            if (!getInitial(index - 1).equalsIgnoreCase(getInitial(index))) { //当相邻的两个首字母或标签不一致时
                addHeaderToList(index, getInitial(index));
            }
        }

    }

    /**
     * Returns the item's Type, not a first letter; it is the label used to group rows into
     * sections.
     */
    public String getInitial(int pos) {
        return mData.get(pos).Type;
    }

    /**
     * 在位置为position的地方添加一个数据title
     */
    private void addHeaderToList(int position, String title) {
        mHeaderList.put(position, title);
    }

    /**
     * The header height is screen width * 14 / 25, truncated by integer division; 1080 px wide
     * gives 604. An empty or null IconUrl shows the bundled banner. Any other value is loaded
     * through ApiConfig.getUrl.
     */
    protected View getHeadView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.base_list_header, null);
        ImageView headImg = (ImageView) view.findViewById(R.id.base_list_header);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        //获取屏幕宽度
        int screenWidth = dm.widthPixels;

        ViewGroup.LayoutParams para = headImg.getLayoutParams();
        para.height = screenWidth * 14 / 25;
        headImg.setLayoutParams(para);

        if (TextUtils.isEmpty(IconUrl)) {
            headImg.setImageResource(R.drawable.img_product_top);
        } else {
            GlideUtils.showImageView(getContext(), R.drawable.image_top_error, ApiConfig.getUrl(IconUrl), headImg);
        }
        return view;
    }

}
