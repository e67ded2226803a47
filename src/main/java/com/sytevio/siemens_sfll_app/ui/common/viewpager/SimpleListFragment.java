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
import com.sytevio.siemens_sfll_app.bean.JsonListItem;
import com.sytevio.siemens_sfll_app.common.glideutils.GlideUtils;
import com.sytevio.siemens_sfll_app.common.okhttputils.ApiConfig;
import com.sytevio.siemens_sfll_app.ui.common.detail.BaseDetialActivity;
import com.sytevio.siemens_sfll_app.ui.common.list.BaseListAdapter;
import com.sytevio.siemens_sfll_app.ui.common.list.IBaseListAdapter;
import com.sytevio.siemens_sfll_app.ui.common.list.SimpleViewHolder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Flat list page with a header image and no section grouping. Tapping a row opens
 * BaseDetialActivity with the page name as title.
 */
public class SimpleListFragment extends Fragment {
    protected String IconUrl;//一级目录的icon，如果有头，将由头传过来
    protected String Name;

    private View view;
    protected RecyclerView mRecyclerView;
    protected BaseListAdapter<JsonListItem> baseListAdapter;
    protected List<JsonListItem> mData = new ArrayList<>();

    /**
     * Copies into a new list, so later changes to the caller's list do not reach this page; null
     * gives an empty list. Call this before the view is created, because the data is bound only
     * once. The values are kept in the arguments too, so a page that the system recreates gets
     * them back.
     */
    public SimpleListFragment setDate(String name, String headerIcon, List<JsonListItem> data) {
        this.IconUrl = headerIcon;
        this.mData = new ArrayList<>();
        if (data != null) {
            this.mData.addAll(data);
        }

        this.Name = name;
        Bundle args = new Bundle();
        args.putString("Name", name);
        args.putString("IconUrl", headerIcon);
        args.putSerializable("mData", (Serializable) mData);
        setArguments(args);
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached, so setup and data binding happen only on the first
        // onCreateView.
        if (view == null) {
            if (getArguments() != null) {
                Name = getArguments().getString("Name");
                IconUrl = getArguments().getString("IconUrl");
                mData = (List<JsonListItem>) getArguments().getSerializable("mData");
            }
            view = inflater.inflate(R.layout.fragment_simple_list, container, false);
            initRecyclerView();
        }
        return view;
    }

    private void initRecyclerView() {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.base_list_recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        baseListAdapter = new BaseListAdapter<>();

        //禁止OnBindViewHold中的自动加载更多
        baseListAdapter.setHasFooterMore(false);

        mRecyclerView.setAdapter(baseListAdapter);
        baseListAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener<JsonListItem>() {
            @Override
            public void OnItemClick(int position, JsonListItem item) {
                Intent intent = new Intent(getContext(), BaseDetialActivity.class);
                intent.putExtra("title", Name);
                intent.putExtra("id", item.ArticleId);
                startActivity(intent);
            }
        });

        baseListAdapter.addIBaseListAdapter(new IBaseListAdapter() {
            @Override
            public RecyclerView.ViewHolder getMyViewHold() {
                return new SimpleViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.base_list_item, null));
            }
        });

        baseListAdapter.setHeaderView(getHeadView());

        baseListAdapter.setData(mData);
    }

    /**
     * The height is screen width * 14 / 25 with integer division, e.g. 720 px gives 403. An empty
     * or null IconUrl uses the bundled banner, and the private page is always built with "", so it
     * always gets that banner.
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
