/*
 * Shows the categories of one chosen checklist template. On start it fetches the templates for the
 * user's role. A successful reply fills the list and builds a drop-down picker; choosing a
 * template stores it in currentTemplate and calls getNetData, which requests that template's
 * categories with its id as a parameter. The reply's groups become expandable entities shown in a
 * recycler view with group title rows. An unsuccessful or failed template fetch closes the screen,
 * while a failed category fetch only hides the loading layout.
 */
package com.sytevio.siemens_sfll_app.ui.check_list;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sytevio.siemens_sfll_app.R;
import com.sytevio.siemens_sfll_app.bean.CheckListTemplateBean;
import com.sytevio.siemens_sfll_app.bean.CheckListTemplateCategoryBean;
import com.sytevio.siemens_sfll_app.common.LoginManager;
import com.sytevio.siemens_sfll_app.common.okhttputils.ApiClient;
import com.sytevio.siemens_sfll_app.common.okhttputils.ApiConfig;
import com.sytevio.siemens_sfll_app.common.okhttputils.builder.GetBuilder;
import com.sytevio.siemens_sfll_app.common.okhttputils.callback.JsonCallBack;
import com.sytevio.siemens_sfll_app.common.okhttputils.modle.JsonCheckListTempates;
import com.sytevio.siemens_sfll_app.common.okhttputils.modle.JsonCheckListTemplateCategorys;
import com.sytevio.siemens_sfll_app.ui.BaseActivity;
import com.sytevio.siemens_sfll_app.ui.common.newlist.TitleViewHolder;
import com.sytevio.siemens_sfll_app.ui.common.newlist.expand.ExpandGroupItemEntity;
import com.sytevio.siemens_sfll_app.ui.common.newlist.expand.RecyclerExpandBaseAdapter;
import com.sytevio.siemens_sfll_app.ui.common.newlist.pinnedhead.IBaseListAdapter;
import com.sytevio.siemens_sfll_app.ui.common.newlist.pinnedhead.PinnedHeaderItemDecoration;
import com.sytevio.siemens_sfll_app.ui.common.newlist.pinnedhead.PinnedHeaderRecyclerView;
import com.sytevio.siemens_sfll_app.utils.Utils;
import com.sytevio.siemens_sfll_app.widget.my_spinner.SpinnerPopWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class CheckListSampleActivity extends BaseActivity {
    protected ImageView btnBack;
    protected RelativeLayout btnIndustry;
    protected TextView industryText;
    /**
     * Query parameters for the category request; getNetData replaces it with a new map and fills
     * it through addParam before each request.
     */
    protected Map<String, String> param = new HashMap<>();

    /**
     * Built only in the success branch of getChecklistTemplates, so it stays null until a template
     * reply succeeds.
     */
    protected SpinnerPopWindow<CheckListTemplateBean> industryPicker;

    /**
     * Starts empty and is replaced only by a successful template reply, so a non-empty list means
     * the picker has been built.
     */
    List<CheckListTemplateBean> checkListSampleBeanList = new ArrayList<>();

    /**
     * Template last chosen in the picker; addParam reads its id, so it must be set before
     * getNetData runs.
     */
    CheckListTemplateBean currentTemplate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Wires the back button to close the activity.
     */
    protected void initTitle() {
        btnBack = (ImageView) findViewById(R.id.back);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initUI() {
        initTitle();

        loading = findViewById(R.id.loading_layout);

        btnIndustry = findViewById(R.id.btn_industry_sample);
        industryText = findViewById(R.id.select_industry_sample);

        btnIndustry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty list means no successful fetch yet, or an empty reply, so the click
                // retries the fetch instead of opening a picker that may not exist.
                if (checkListSampleBeanList == null || checkListSampleBeanList.size() == 0) {
                    getChecklistTemplates();
                } else {
                    industryPicker.showAsDropDown(btnIndustry);
                }
            }
        });

        initRecyclerView();

        // The recycler view is set up first so the adapter already exists when category data
        // arrives.
        getChecklistTemplates();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void getIntentData() {

    }

    @Override
    protected int getLayout() {
        return R.layout.activity_check_list_sample;
    }

    /**
     * Holds the expandable groups; each group's String parent is its header text and its children
     * are category beans.
     */
    private RecyclerExpandBaseAdapter<String, CheckListTemplateCategoryBean> listAdapter;
    private LinearLayoutManager mLayoutManager;
    private PinnedHeaderRecyclerView mRecyclerView;

    private void initRecyclerView() {
        mRecyclerView = findViewById(R.id.recycler_order_list);
        mLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addItemDecoration(new PinnedHeaderItemDecoration());
        listAdapter = new RecyclerExpandBaseAdapter<>();
        // Title rows use the shared title holder and child rows use
        // CheckListSampleContentViewHolder.
        listAdapter.addIBaseListAdapter(new IBaseListAdapter() {
            @Override
            public RecyclerView.ViewHolder getTitleViewHolder(ViewGroup parent) {
                return new TitleViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_base_title, parent, false));
            }

            @Override
            public RecyclerView.ViewHolder getContentViewHolder(ViewGroup parent) {
                return new CheckListSampleContentViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_check_list_sample_content, parent, false));
            }
        });
        mRecyclerView.setAdapter(listAdapter);


    }
    private RelativeLayout loading;

    /**
     * Customers get the by-customer endpoint; sales users and any other role fall back to the
     * by-sales endpoint.
     */
    protected String getUrl() {
        if (LoginManager.getUser().RoleType == LoginManager.CUSTOMER_LOGIN) {
            return ApiConfig.getUrl("ChecklistTemplate/GetChecklistTemplatesByCustomer");
        } else if (LoginManager.getUser().RoleType == LoginManager.SALES_LOGIN) {
            return ApiConfig.getUrl("ChecklistTemplate/GetChecklistTemplatesBySales");
        }
        return ApiConfig.getUrl("ChecklistTemplate/GetChecklistTemplatesBySales");
    }

    protected void getChecklistTemplates() {
        // Shown here and hidden again in every callback branch, including the ones that close the
        // screen.
        loading.setVisibility(View.VISIBLE);
        ApiClient.getInstance().get()
                .url(getUrl())
                .enqueue(new JsonCallBack<JsonCheckListTempates>(JsonCheckListTempates.class) {
                    @Override
                    public void onProgress(long progress, long total, boolean done) {

                    }

                    @Override
                    public void onResponse(Call call, JsonCheckListTempates response) {
                        // Success arrives as the string "true", not as a boolean.
                        if (response.Success.equals("true")) {
                            checkListSampleBeanList = response.Data;

                            // The click handler indexes the same list the picker was built from,
                            // so position i maps straight to a template.
                            industryPicker = new SpinnerPopWindow(getContext(), checkListSampleBeanList, new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                    industryText.setText(checkListSampleBeanList.get(i).Name);
                                    currentTemplate = checkListSampleBeanList.get(i);
                                    industryPicker.dismiss();
                                    getNetData();
                                }
                            });
                            // Supplies each template's Name as its row text in the picker.
                            industryPicker.setOnGetTextListener(new SpinnerPopWindow.OnGetTextListener<CheckListTemplateBean>() {
                                @Override
                                public String OnGetItemText(CheckListTemplateBean data) {
                                    return data.Name;
                                }
                            });

                        } else {
                            // Without templates the screen has nothing to show, so it shows the
                            // server message and closes.
                            Utils.showToast(getContext(), response.Message);
                            finish();
                        }

                        loading.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(Call call, Exception e) {
                        loading.setVisibility(View.GONE);
                        finish();
                    }
                });
    }

    /**
     * Contributes the chosen template id under ChecklistTemplateId; getNetData calls it right
     * after resetting param.
     */
    public void addParam() {
        param.put("ChecklistTemplateId", currentTemplate.ChecklistTemplateId);
    }

    @Override
    protected void getNetData() {
        GetBuilder getBuilder = ApiClient.getInstance().get()
                .url(ApiConfig.getUrl("ChecklistTemplateCategory/GetChecklistTemplateCategorys"));

        // A new map per request, so no key from an earlier request is carried over.
        param = new HashMap<>();

        addParam();

        if (param != null && param.size() != 0) {
            for (String key : param.keySet()) {
                getBuilder.addParam(key, param.get(key));
            }

        }

        getBuilder.enqueue(new JsonCallBack<JsonCheckListTemplateCategorys>(JsonCheckListTemplateCategorys.class) {
            @Override
            public void onProgress(long progress, long total, boolean done) {

            }

            @Override
            public void onResponse(Call call, JsonCheckListTemplateCategorys response) {
                if (response.Success.equals("true")) {
                    // The converted groups are kept in dataList as well as handed to the adapter.
                    dataList = obtainDataList(response);
                    listAdapter.setData(dataList);
                } else {
                    Utils.showToast(getContext(), response.Message);
                }

                loading.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call call, Exception e) {
                // A failed category request leaves the list as it was and only hides the loading
                // layout.
                loading.setVisibility(View.GONE);
            }
        });
    }

    List<ExpandGroupItemEntity<String, CheckListTemplateCategoryBean>> dataList;

    /**
     * Turns each category group, in reply order, into one entity: the tag is the category id, the
     * parent is the group name used as header, the children are its items, and every group starts
     * expanded. An empty group list gives an empty result; for example, two groups with three and
     * zero items give two expanded entities, the second with no children.
     */
    public List<ExpandGroupItemEntity<String, CheckListTemplateCategoryBean>> obtainDataList(JsonCheckListTemplateCategorys response) {
        List<JsonCheckListTemplateCategorys.ChecklistTemplateCategoryGroup> checklistTemplateCategorys = response.Data.ChecklistTemplateCategorys;

        List<ExpandGroupItemEntity<String, CheckListTemplateCategoryBean>> dataResource = new ArrayList<>();

        for (int i = 0; i < checklistTemplateCategorys.size(); i++) {
            JsonCheckListTemplateCategorys.ChecklistTemplateCategoryGroup group = checklistTemplateCategorys.get(i);

            ExpandGroupItemEntity<String, CheckListTemplateCategoryBean> itemEntity = new ExpandGroupItemEntity<String, CheckListTemplateCategoryBean>();
            itemEntity.setTag(group.ChecklistTemplateCategoryId);
            itemEntity.setExpand(true);
            itemEntity.setParent(group.Name);
            itemEntity.setChildList(group.ChecklistTemplateCategoryItems);
            dataResource.add(itemEntity);
        }
        return dataResource;
    }

}
