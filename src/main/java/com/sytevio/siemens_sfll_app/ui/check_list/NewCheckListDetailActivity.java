/*
 * Loads the categories of one checklist template from the server and shows them as an expandable
 * list with pinned group headers and a remarks footer. The user ticks items and chooses a company
 * through server-backed autocomplete, then either saves or submits the result. Item clicks flip
 * `IsSubmit` on the beans inside `dataList`. `getIsOverSubmissionRatio` and
 * `getStrChecklistTemplateCategory` later read that same list, so all three share one model.
 * `CommpanyId` is cleared on every edit of the company field and set again only when a suggestion
 * is picked. The protected URL and parameter hooks let subclasses reuse this flow against other
 * endpoints.
 */
package com.sytevio.siemens_sfll_app.ui.check_list;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sytevio.siemens_sfll_app.R;
import com.sytevio.siemens_sfll_app.bean.CheckListTemplateCategoryBean;
import com.sytevio.siemens_sfll_app.bean.JsonBase;
import com.sytevio.siemens_sfll_app.bean.JsonCompany;
import com.sytevio.siemens_sfll_app.common.TwoBtnDialog;
import com.sytevio.siemens_sfll_app.common.okhttputils.ApiClient;
import com.sytevio.siemens_sfll_app.common.okhttputils.ApiConfig;
import com.sytevio.siemens_sfll_app.common.okhttputils.builder.GetBuilder;
import com.sytevio.siemens_sfll_app.common.okhttputils.builder.PostFormBuilder;
import com.sytevio.siemens_sfll_app.common.okhttputils.callback.JsonCallBack;
import com.sytevio.siemens_sfll_app.common.okhttputils.modle.JsonCheckListTemplateCategorys;
import com.sytevio.siemens_sfll_app.common.okhttputils.modle.JsonSearchCompany;
import com.sytevio.siemens_sfll_app.ui.BaseActivity;
import com.sytevio.siemens_sfll_app.ui.common.newlist.TitleViewHolder;
import com.sytevio.siemens_sfll_app.ui.common.newlist.expand.ExpandGroupItemEntity;
import com.sytevio.siemens_sfll_app.ui.common.newlist.expand.RecyclerExpandBaseAdapter;
import com.sytevio.siemens_sfll_app.ui.common.newlist.pinnedhead.IBaseListAdapter;
import com.sytevio.siemens_sfll_app.ui.common.newlist.pinnedhead.PinnedHeaderItemDecoration;
import com.sytevio.siemens_sfll_app.ui.common.newlist.pinnedhead.PinnedHeaderRecyclerView;
import com.sytevio.siemens_sfll_app.ui.visit_record.AutoCompleteAdapter;
import com.sytevio.siemens_sfll_app.utils.StringUtil;
import com.sytevio.siemens_sfll_app.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewCheckListDetailActivity  extends BaseActivity{

    protected TextView templateName ;
    /**
     * Template id, template name, company name and company id are read from intent extras and are
     * null when an extra is absent.
     */
    protected String ChecklistTemplateId ;
    protected String TemplateName ;
    protected String CompanyName ;
    protected AutoCompleteTextView textCompany;

    AutoCompleteAdapter companyAdapter;

    protected ImageView btnBack ;
    Button btnSave;
    Button btnSubmit;
    protected LinearLayout contentLayout;
    protected RelativeLayout loading;
    public ArrayList<JsonCompany> companyList ;
    /**
     * Stays as given by the intent until the company text is edited, then is empty until a
     * suggestion is picked, so a typed-only name is sent with an empty id.
     */
    protected String CommpanyId = "" ;
    protected Map<String, String> getParams = new HashMap<>(); // 获取数据
    /**
     提交所需的最低勾选比率（百分比）
     */
    protected int SubmissionRatio = 0;
    /**
     * Insertion order keeps the form fields in the order `addSaveParams` puts them; `submit`
     * replaces the map before every request.
     */
    protected Map<String, String> saveParams = new LinkedHashMap<>();
    /**
     * Null until a load returns a non-null category list; the ratio check and the JSON builder
     * both treat null as nothing loaded.
     */
    List<ExpandGroupItemEntity<String,CheckListTemplateCategoryBean>> dataList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void getIntentData() {
        CompanyName = getIntent().getStringExtra("CompanyName");
        ChecklistTemplateId = getIntent().getStringExtra("ChecklistTemplateId");
        TemplateName = getIntent().getStringExtra("TemplateName");
        CommpanyId = getIntent().getStringExtra("CommpanyId");
    }

    /**
     * Save posts with IsSubmit 0 and no ratio check, while Submit needs the ratio check and then a
     * confirmation before posting with 1.
     */
    @Override
    protected void initUI() {
        initTitle();
        templateName = (TextView) this.findViewById(R.id.txt_template);
        templateName.setText(TemplateName);

        contentLayout = (LinearLayout) this.findViewById(R.id.content_layout);
        loading = (RelativeLayout) this.findViewById(R.id.loading_layout);
        btnSave = (Button) this.findViewById(R.id.btn_save);
        btnSubmit = (Button) this.findViewById(R.id.btn_submit);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit(0);
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: with a ratio of 60 and 3 of 5 items ticked, 3*100/5 = 60, so the
                // confirmation dialog is shown.
                if (getIsOverSubmissionRatio()){
                    TwoBtnDialog twoBtnDialog = new TwoBtnDialog();
                    twoBtnDialog.setPositiveName(StringUtil.getString(R.string.submit));
                    twoBtnDialog.show(getContext().getResources().getString(R.string.tips), getContext().getResources().getString(R.string.tips_submit_visit),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    submit(1);
                                }
                            },  new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }, getFragmentManager());
                }else {
                    Utils.showToast(getContext(), R.string.not_submit_checklist);
                }

            }
        });
        // The order matters because the list adapter and the remarks field must exist before the
        // fetch response calls `listAdapter.setData`, and before any save reads `remarks`.
        initAutoCompleteTextView();
        initRecyclerView();//初始化RecyclerView;
        getChecklistInstance(); // 获取检查表内容
    }

    protected void initAutoCompleteTextView()
    {
        companyAdapter = new AutoCompleteAdapter(getContext());
        textCompany = (AutoCompleteTextView) this.findViewById(R.id.txt_company_name);
        textCompany.setText(CompanyName);
        textCompany.setDropDownVerticalOffset(15);
        // A threshold of one means suggestions may appear after the first typed character.
        textCompany.setThreshold(1);
        textCompany.setAdapter(companyAdapter);
        textCompany.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Emptying the field clears the suggestions without a request. Any other text sends
            // one company query per change, and stale replies are filtered in `getCompany`.
            @Override
            public void afterTextChanged(Editable s) {
                CommpanyId = "";
                if(s.toString().length()==0)
                    companyAdapter.setData(new ArrayList<JsonCompany>());
                else
                    getCompany(s.toString());
            }
        });

        textCompany.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // `position` indexes `companyList`, which is the same list last handed to the
                // adapter in `getCompany`, so both stay aligned.
                CommpanyId = companyList.get(position).CompanyID;
                showKeyboard(false);
            }
        });
    }

    protected  void initTitle(){
        btnBack = (ImageView) this.findViewById(R.id.back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Stores the footer's EditText in `remarks`, which `addSaveParams` reads, so this must run
     * before any save.
     */
    protected View getFooterView(){
        View footerView = LayoutInflater.from(getContext()).inflate(R.layout.check_list_footer_remark, null);
        remarks = (EditText) footerView.findViewById(R.id.txt_remarks);
        return footerView;
    }

    private RecyclerExpandBaseAdapter<String,CheckListTemplateCategoryBean> listAdapter;//适配器

    private PinnedHeaderRecyclerView mRecyclerView;//RecyclerView;

    EditText remarks;

    private LinearLayoutManager mLayoutManager;

    /**
     * Sets up the pinned-header list with one footer, and supplies title holders for groups and
     * content holders for items.
     */
    private void initRecyclerView() {
        mRecyclerView = (PinnedHeaderRecyclerView) this.findViewById(R.id.recycler_order_list);
        mLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addItemDecoration(new PinnedHeaderItemDecoration());
        listAdapter = new RecyclerExpandBaseAdapter<>();
        listAdapter.setFooterView(getFooterView());
        listAdapter.addIBaseListAdapter(new IBaseListAdapter() {
            @Override
            public RecyclerView.ViewHolder getTitleViewHolder(ViewGroup parent) {
               return new TitleViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_base_title, parent, false));
            }
            @Override
            public RecyclerView.ViewHolder getContentViewHolder(ViewGroup parent) {
                CheckListSampleContentViewHolder contentViewHolder = new CheckListSampleContentViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_check_list_sample_content, parent, false));
                contentViewHolder.setStatus(2);
                contentViewHolder.setOnItemClickedListener(new CheckListSampleContentViewHolder.OnItemListener() {
                    @Override
                    public void OnItemClicked(CheckListTemplateCategoryBean bean, int groupPosition, int childPosition) {
                        // The group and child positions index straight into `dataList`; the bean's
                        // tick is flipped there, and the whole list is then rebound so the view
                        // shows the new state.
                        dataList.get(groupPosition).getChildList().get(childPosition).IsSubmit = !dataList.get(groupPosition).getChildList().get(childPosition).IsSubmit;
                        listAdapter.setData(dataList);
                    }
                });
                return contentViewHolder;
            }
        });
        mRecyclerView.setAdapter(listAdapter);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_modify_check_list;
    }

    /**
     * The endpoint can be overridden; the base version fetches template categories.
     */
    protected String getInstanceUrl()
    {
        return ApiConfig.getUrl("ChecklistTemplateCategory/GetChecklistTemplateCategorys");
    }

    /**
     * Subclasses override this to add their own query parameters to `getParams`.
     */
    public void addChecklistParam() {
        getParams.put("ChecklistTemplateId",ChecklistTemplateId);
    }

    protected void getChecklistInstance() {
        loading.setVisibility(View.VISIBLE);
        GetBuilder builder = ApiClient.getInstance().get().url(getInstanceUrl());
        // The map is rebuilt on each call, so parameters from an earlier fetch never carry over;
        // `addChecklistParam` then refills it.
        getParams = new HashMap<>();
        addChecklistParam();
        if (getParams != null && getParams.size() != 0) {
            Set<String> keys = getParams.keySet();
            for (String key : keys) {
                builder.addParam(key, getParams.get(key));
            }
        }

        builder.enqueue(new JsonCallBack<JsonCheckListTemplateCategorys>(JsonCheckListTemplateCategorys.class) {
            @Override
            public void onProgress(long currentLength, long totalLength, boolean isDone) {

            }

            @Override
            public void onResponse(Call call, JsonCheckListTemplateCategorys  data) {
                // `SubmissionRatio` is taken even when no categories come back, and `dataList`
                // then keeps its previous value, which is null on a first load.
                if (data.Success.equals("true")) {
                    contentLayout.setVisibility(View.VISIBLE);
                    SubmissionRatio = data.Data.SubmissionRatio;
                    if (data.Data.ChecklistTemplateCategorys != null){
                        dataList = obtainDataList(data);
                        listAdapter.setData(dataList);
                    }
                } else {
                    // The server's message is shown on a failed reply; the loading view is hidden
                    // in both branches.
                    Utils.showToast(getContext(), data.Message);
                }
                loading.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call call, Exception e) {
                // A network failure only hides the loading view and shows no message.
                loading.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Builds one expanded group per server category, with the category id as tag and its name as
     * header. The server's item list is used as the children, so ticking mutates those same beans.
     */
    public List<ExpandGroupItemEntity<String, CheckListTemplateCategoryBean>> obtainDataList(JsonCheckListTemplateCategorys data) {
        List<JsonCheckListTemplateCategorys.ChecklistTemplateCategoryGroup> categoryGroups = data.Data.ChecklistTemplateCategorys;
        List<ExpandGroupItemEntity<String,CheckListTemplateCategoryBean>> dataList = new ArrayList<>();
        for(int i = 0;i < categoryGroups.size();i++){
            JsonCheckListTemplateCategorys.ChecklistTemplateCategoryGroup group = categoryGroups.get(i);
            ExpandGroupItemEntity<String, CheckListTemplateCategoryBean> itemEntity = new ExpandGroupItemEntity<>();
            itemEntity.setTag(group.ChecklistTemplateCategoryId);
            itemEntity.setExpand(true);//默认展开
            itemEntity.setParent(group.Name);
            itemEntity.setChildList(group.ChecklistTemplateCategoryItems);
            dataList.add(itemEntity);
        }
        return dataList;
    }

    /**
     * Returns false with a toast when the company text is blank, and `submit` then sends nothing.
     * Otherwise it fills the form, with IsSubmit sent as "0" or "1".
     */
    public boolean addSaveParams(int isSubmit)
    {
        if(TextUtils.isEmpty(textCompany.getText().toString().trim()))
        {
            Utils.showToast(getContext(), R.string.please_enter_company);
            return false;
        }
        saveParams.put("ChecklistTemplateId", ChecklistTemplateId);
        saveParams.put("CompanyID", CommpanyId);
        saveParams.put("CompanyName", textCompany.getText().toString().trim());
        saveParams.put("Remark", remarks.getText().toString());
        saveParams.put("IsSubmit", isSubmit +"");
        saveParams.put("StrChecklistTemplateCategory", getStrChecklistTemplateCategory());
        return true;

    }

    /**
     * Only ticked items are sent, and a group with no ticks is left out. Example: if group A has
     * item x ticked and group B has none, the result is
     * [{"ChecklistTemplateCategoryId":"A","ChecklistTemplateCategoryItemIds":["x"]}]. An empty
     * string is returned when nothing is ticked or nothing is loaded.
     */
    protected String getStrChecklistTemplateCategory(){
        if(dataList == null){
            return "";
        }
        //IsSubmit是否提交 ChecklistTemplateCategoryId:模板分类ID；ChecklistTemplateCategoryItemId：模板项ID
        JSONArray array = new JSONArray();
        try {
            for (int i = 0; i < dataList.size(); i++){
                JSONObject obj = new JSONObject();
                ExpandGroupItemEntity<String, CheckListTemplateCategoryBean> entity = dataList.get(i);
                obj.put("ChecklistTemplateCategoryId", entity.getTag());
                JSONArray childArray = new JSONArray();
                for (int j = 0; j < entity.getChildList().size(); j++){
                    CheckListTemplateCategoryBean bean = entity.getChildList().get(j);
                    if (bean.IsSubmit){
                        childArray.put(bean.ChecklistTemplateCategoryItemId);
                    }
                }
                if (childArray.length() == 0){
                    continue;
                }
                obj.put("ChecklistTemplateCategoryItemIds",childArray);
                array.put(obj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (array.length() == 0){
            return "";
        }
        return array.toString();
    }

    /**
     * Compares the ticked share as a whole-number percentage against `SubmissionRatio`, and
     * returns false before anything has loaded.
     */
    protected boolean getIsOverSubmissionRatio(){
        if (dataList == null) {
            return false;
        }
        int allSize = 0;
        int selectedSize = 0;
        for (int i = 0; i < dataList.size(); i++) {
            JSONObject obj = new JSONObject();
            ExpandGroupItemEntity<String, CheckListTemplateCategoryBean> entity = dataList.get(i);
            allSize += entity.getChildList().size();
            for (int j = 0; j < entity.getChildList().size(); j++) {
                CheckListTemplateCategoryBean bean = entity.getChildList().get(j);
                if (bean.IsSubmit) {
                    selectedSize++;
                }
            }
        }
        // With no items at all, submission is allowed only when the required ratio is zero or
        // less.
        if (allSize == 0) {
            return SubmissionRatio <= 0;
        }
        // Integer division truncates. For example, 2 of 3 ticked gives 66, so a ratio of 67 blocks
        // submission.
        return (selectedSize * 100 / allSize) >= SubmissionRatio;
    }

    protected String getSubmitUrl(){
       return ApiConfig.getUrl("ChecklistInstance/AddChecklistInstance");
    }

    /**
     * Validates and builds the form, then posts it. On success it returns RESULT_OK to the caller
     * and closes the screen.
     */
    public void submit(final int isSubmit)
    {
        saveParams = new LinkedHashMap<>();
        if (!addSaveParams(isSubmit)){
            return;
        }
        loading.setVisibility(View.VISIBLE);
        PostFormBuilder builder = ApiClient.getInstance().postForm().url(getSubmitUrl());
        builder.setParam(saveParams);
        builder.enqueue(new JsonCallBack<JsonBase>(JsonBase.class) {
            @Override
            public void onProgress(long currentLength, long totalLength, boolean isDone) {

            }

            @Override
            public void onResponse(Call call, JsonBase data) {
                if (data.Success.equals("true")) {
                    setResult(RESULT_OK);
                    finish();
                    // The toast tells a save (0) apart from a submit (1); `isSubmit` is final so
                    // the callback can read it.
                    if (isSubmit == 0){
                        Utils.showToast(getContext(), R.string.save_success);
                    }else {
                        Utils.showToast(getContext(), R.string.submit_success);
                    }
                } else {
                    Utils.showToast(getContext(), data.Message);
                }
                loading.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call call, Exception e) {
                loading.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Searches companies by partial name with the language fixed to "zh"; failures are ignored
     * without a message.
     */
    public void getCompany(String companyName) {
        GetBuilder builder = ApiClient.getInstance().get().url(ApiConfig.getUrl("Company/GetCompanyBySales"));
        Map<String, String> param = new HashMap<>();
        param.put("CompanyName", companyName);
        param.put("Language", "zh");
        if (param != null && param.size() != 0) {
            Set<String> keys = param.keySet();
            for (String key : keys) {
                builder.addParam(key, param.get(key));
            }
        }

        builder.enqueue(new JsonCallBack<JsonSearchCompany>(JsonSearchCompany.class) {
            @Override
            public void onProgress(long currentLength, long totalLength, boolean isDone) {

            }

            @Override
            public void onResponse(Call call, JsonSearchCompany data) {
                // A reply for text that has changed since is dropped.
                if (!companyName.equals(textCompany.getText().toString())) return;
                if (data.Success.equals("true")) {
                    companyList = data.Data;
                    companyAdapter.setData(companyList);
                } else {
                    Utils.showToast(getContext(), data.Message);
                }
            }

            @Override
            public void onFailure(Call call, Exception e) {

            }
        });
    }


    /**
     * Shows the keyboard for the focused view, or force-toggles it when nothing has focus. Hiding
     * uses the decor view's window token, and nothing happens when the input service or the decor
     * view is missing.
     */
    protected void showKeyboard(boolean show) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        if (show) {
            if (getCurrentFocus() != null) {
                imm.showSoftInput(getCurrentFocus(), 0);
            } else {
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            }
        } else {
            View view = getWindow().peekDecorView();
            if (view != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }
}
