/*
 * Shows one checklist instance for editing or read-only viewing, and sends the user's choices back
 * as a save or a submit. After the intent extras are read, initUI builds the title, the company
 * autocomplete and a pinned-header grouped list with a remarks footer, then fetches the
 * categories. The fetched groups are kept in dataList, which item clicks change in place;
 * getIsOverSubmissionRatio and getStrChecklistInstanceCategory read it later. canModify decides
 * whether the buttons, the company search and the remarks are live. submit gathers the company,
 * remarks and selected item ids into saveParams and posts them as a form.
 */
package com.sytevio.siemens_sfll_app.ui.check_list;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.sytevio.siemens_sfll_app.bean.CheckListInstanceCategoryBean;
import com.sytevio.siemens_sfll_app.bean.JsonBase;
import com.sytevio.siemens_sfll_app.bean.JsonCompany;
import com.sytevio.siemens_sfll_app.common.TwoBtnDialog;
import com.sytevio.siemens_sfll_app.common.okhttputils.ApiClient;
import com.sytevio.siemens_sfll_app.common.okhttputils.ApiConfig;
import com.sytevio.siemens_sfll_app.common.okhttputils.builder.GetBuilder;
import com.sytevio.siemens_sfll_app.common.okhttputils.builder.PostFormBuilder;
import com.sytevio.siemens_sfll_app.common.okhttputils.callback.JsonCallBack;
import com.sytevio.siemens_sfll_app.common.okhttputils.modle.JsonCheckListInstanceCategorys;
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

public class ModifyCheckListDetailActivity extends BaseActivity {
    protected LinearLayout contentLayout;
    protected RelativeLayout loading;
    EditText remarks;
    /**
     * Sent as the query parameter when loading and as a form field when saving, so both requests
     * address the same instance.
     */
    protected String ChecklistInstanceId;
    protected String CompanyName;
    protected String TemplateName;
    /**
     * Holds the id of the chosen company, sent as CompanyID. The intent extra replaces the empty
     * default, and getStringExtra yields null if that extra is absent. Any edit of the company
     * text clears it, and picking a suggestion sets it again.
     */
    protected String CommpanyId = "";
    protected ImageView btnBack;
    protected TextView templateName;
    protected AutoCompleteTextView textCompany;
    TextView title;
    Button btnSave, btnSubmit;
    AutoCompleteAdapter companyAdapter;
    public ArrayList<JsonCompany> companyList;
    /**
     * Chooses the editable or the read-only layout. initUI, initAutoCompleteTextView,
     * getFooterView and the content view holders all check it, so it must be settled before initUI
     * runs.
     */
    protected boolean canModify = true;
    protected LinearLayout bottomLayout;
    /**
     * Minimum percentage of selected items needed to submit. It is 0 until the load response sets
     * it.
     */
    protected int SubmissionRatio = 0;
    /**
     * LinkedHashMap keeps the fields in the order addSaveParams puts them. submit replaces it on
     * each attempt.
     */
    protected Map<String, String> saveParams;
    /**
     * Null until a load returns a category list. The adapter shows this same list, so toggles in
     * the list change the objects that are later counted and sent.
     */
    List<ExpandGroupItemEntity<String, CheckListInstanceCategoryBean>> dataList;
    public ModifyCheckListDetailActivity() {
        saveParams = new LinkedHashMap<>();
    }
    TextView textCompanyInfo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void getIntentData() {
        // getStringExtra returns null for a missing key, so each of these fields can be null if
        // the caller left that extra out.
        Intent intent = getIntent();
        CompanyName = intent.getStringExtra("CompanyName");
        ChecklistInstanceId = intent.getStringExtra("ChecklistInstanceId");
        TemplateName = intent.getStringExtra("TemplateName");
        CommpanyId = intent.getStringExtra("CommpanyId");
    }

    @Override
    protected void initUI() {
        initTitle();
        templateName = findViewById(R.id.txt_template);
        templateName.setText(TemplateName);
        contentLayout = findViewById(R.id.content_layout);
        bottomLayout = findViewById(R.id.layout_bottom);
        loading = findViewById(R.id.loading_layout);

        // In read-only mode the save and submit buttons are never looked up or wired; the whole
        // bottom bar is hidden instead.
        if (canModify) {
            btnSave = findViewById(R.id.btn_save);
            btnSubmit = findViewById(R.id.btn_submit);
            btnSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Saving passes 0 and skips the ratio check, so a partly filled checklist can
                    // still be stored.
                    submit(0);
                }
            });
            btnSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The ratio check comes before the dialog, so the user is asked to confirm
                    // only when the submit could be accepted.
                    if (!getIsOverSubmissionRatio()) {
                        Utils.showToast(getContext(), R.string.not_submit_checklist);
                    } else {
                        TwoBtnDialog twoBtnDialog = new TwoBtnDialog();
                        twoBtnDialog.setPositiveName(StringUtil.getString(R.string.submit));
                        twoBtnDialog.show(getContext().getResources().getString(R.string.tips), getContext().getResources().getString(R.string.tips_submit_visit),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Only the positive button submits, with flag 1. The
                                        // negative listener does nothing, so cancelling just
                                        // closes the dialog.
                                        submit(1);
                                    }
                                }, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                }, getFragmentManager());
                    }
                }
            });
        } else {
            bottomLayout.setVisibility(View.GONE);
        }
        // Order matters here. initRecyclerView creates the remarks field through getFooterView,
        // and the load response writes into remarks, so the fetch must start last.
        initAutoCompleteTextView();
        initRecyclerView();
        getChecklistInstance();
    }

    protected void initAutoCompleteTextView() {
        textCompany = findViewById(R.id.txt_company_name);
        // The text is set before the watcher is added, so the initial name neither clears the
        // CommpanyId from the intent nor starts a search.
        textCompany.setText(CompanyName);
        if (canModify) {
            companyAdapter = new AutoCompleteAdapter(getContext());
            textCompany.setDropDownVerticalOffset(15);
            // A threshold of 1 shows suggestions from the first typed character.
            textCompany.setThreshold(1);
            textCompany.setAdapter(companyAdapter);
            textCompany.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Typing breaks the link to any earlier pick. A name that is typed but never
                    // picked is saved with an empty CompanyID.
                    CommpanyId = "";
                    // Emptying the field clears the suggestions locally without a request.
                    if (s.toString().length() == 0) {
                        companyAdapter.setData(new ArrayList<JsonCompany>());
                    } else {
                        getCompany(s.toString());
                    }
                }
            });
            textCompany.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // position indexes companyList, which getCompany also passes to the adapter,
                    // so the row and the list entry match. This listener runs after the dropdown
                    // has put the chosen text in the field, so the id set here outlasts the
                    // watcher's clearing.
                    CommpanyId = companyList.get(position).CompanyID;
                    showKeyboard(false);
                }
            });
        } else {
            // Read-only mode swaps the autocomplete for a plain text view with the same name.
            textCompanyInfo = findViewById(R.id.txt_company_name_info);
            textCompanyInfo.setText(CompanyName);
            textCompanyInfo.setVisibility(View.VISIBLE);
            textCompany.setEnabled(false);
            textCompany.setVisibility(View.GONE);
        }
    }

    /**
     * Hook for the header text, read once by initTitle.
     */
    protected String getTitleText() {
        return StringUtil.getString(R.string.modify_checklist);
    }

    protected void initTitle() {
        title = findViewById(R.id.title);
        title.setText(getTitleText());
        btnBack = findViewById(R.id.back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    protected View getFooterView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated with no parent because the adapter, not a ViewGroup here, owns the footer.
        View footerView = inflater.inflate(R.layout.check_list_footer_remark, null);
        remarks = footerView.findViewById(R.id.txt_remarks);
        // The remarks text is still filled from the load response. It just cannot be edited.
        if (!canModify) {
            remarks.setEnabled(false);
        }
        return footerView;
    }

    @Override
    public void onClick(View v) {

    }

    private PinnedHeaderRecyclerView mRecyclerView;
    private RecyclerExpandBaseAdapter<String, CheckListInstanceCategoryBean> listAdapter;
    private LinearLayoutManager mLayoutManager;

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void initRecyclerView() {
        mRecyclerView = findViewById(R.id.recycler_order_list);
        mLayoutManager = new LinearLayoutManager(this.getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addItemDecoration(new PinnedHeaderItemDecoration());
        listAdapter = new RecyclerExpandBaseAdapter();
        // The footer is attached before the adapter is set, so remarks exists by the time
        // getChecklistInstance gets a response.
        listAdapter.setFooterView(getFooterView());
        IBaseListAdapter baseListAdapter = new IBaseListAdapter() {

            @Override
            public RecyclerView.ViewHolder getTitleViewHolder(ViewGroup parent) {
                return new TitleViewHolder(LayoutInflater.from(ModifyCheckListDetailActivity.this.getContext()).inflate(R.layout.item_base_title, parent, false));
            }

            @Override
            public RecyclerView.ViewHolder getContentViewHolder(ViewGroup parent) {
                CheckListDetailContentViewHolder viewHolder = new CheckListDetailContentViewHolder(LayoutInflater.from(ModifyCheckListDetailActivity.this.getContext()).inflate(R.layout.item_check_list_sample_content, parent, false));
                if (canModify) {
                    viewHolder.setStatus(2);
                    // The clicked bean is an object inside dataList, so flipping IsSubmit changes
                    // both the ratio count and the ids that are sent. The adapter then gets the
                    // list again to show the new state.
                    viewHolder.setOnItemClickedListener(new CheckListDetailContentViewHolder.OnItemListener() {
                        @Override
                        public void OnItemClicked(CheckListInstanceCategoryBean bean, int parentPosition, int childPosition) {
                            // Toggle whether the clicked item is selected for submission
                            dataList.get(parentPosition).getChildList().get(childPosition).IsSubmit =
                                    !dataList.get(parentPosition).getChildList().get(childPosition).IsSubmit;
                            listAdapter.setData(dataList);
                        }
                    });
                } else {
                    // Read-only holders get no click listener, so their selections cannot change.
                    viewHolder.setStatus(1);
                }
                return viewHolder;
            }
        };
        listAdapter.addIBaseListAdapter(baseListAdapter);
        mRecyclerView.setAdapter(listAdapter);
    }

    protected void getChecklistInstance() {
        // The spinner is hidden again in both the response and the failure callbacks.
        loading.setVisibility(View.VISIBLE);
        GetBuilder builder = ApiClient.getInstance().get().url(getInstanceUrl());
        builder.addParam("ChecklistInstanceId", ChecklistInstanceId);
        builder.enqueue(new JsonCallBack<JsonCheckListInstanceCategorys>(JsonCheckListInstanceCategorys.class) {
            @Override
            public void onResponse(Call call, JsonCheckListInstanceCategorys json) {
                // Success is compared as the string "true". Any other value shows the server's
                // Message and leaves the content hidden.
                if (json.Success.equals("true")) {
                    contentLayout.setVisibility(View.VISIBLE);
                    // A null Remark becomes empty text instead of the literal null.
                    remarks.setText(json.Data.Remark == null ? "" : json.Data.Remark);
                    SubmissionRatio = json.Data.SubmissionRatio;
                    // With no category list, dataList keeps its earlier value. On a first load
                    // that is null, so submitting is refused and saving sends an empty category
                    // string.
                    if (json.Data.ChecklistInstanceCategorys != null) {
                        dataList = obtainDataList(json);
                        listAdapter.setData(dataList);
                    }
                } else {
                    Utils.showToast(ModifyCheckListDetailActivity.this.getContext(), json.Message);
                }
                loading.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call call, Exception e) {
                loading.setVisibility(View.GONE);
            }

            @Override
            public void onProgress(long bytesDone, long totalBytes, boolean done) {

            }
        });
    }

    /**
     * Turns each server group into one expanded list section. The category id goes into the tag,
     * where getStrChecklistInstanceCategory reads it back. The name becomes the header and the
     * group's items become the rows.
     */
    public List<ExpandGroupItemEntity<String, CheckListInstanceCategoryBean>> obtainDataList(JsonCheckListInstanceCategorys json) {
        List<JsonCheckListInstanceCategorys.ChecklistInstanceCategoryGroup> list = json.Data.ChecklistInstanceCategorys;
        List<ExpandGroupItemEntity<String, CheckListInstanceCategoryBean>> dataList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            JsonCheckListInstanceCategorys.ChecklistInstanceCategoryGroup cliGroup = list.get(i);
            ExpandGroupItemEntity<String, CheckListInstanceCategoryBean> expandGroupItemEntity = new ExpandGroupItemEntity<>();
            expandGroupItemEntity.setTag(cliGroup.ChecklistInstanceCategoryId);
            expandGroupItemEntity.setExpand(true);
            expandGroupItemEntity.setParent(cliGroup.Name);
            expandGroupItemEntity.setChildList(cliGroup.ChecklistInstanceCategoryItems);
            dataList.add(expandGroupItemEntity);
        }
        return dataList;
    }

    public void submit(final int isSubmit) {
        // A new map for each attempt. If addSaveParams refuses because the company name is blank,
        // no request is sent and the spinner never shows.
        saveParams = new LinkedHashMap<>();
        if (!addSaveParams(isSubmit)) {
            return;
        }

        loading.setVisibility(View.VISIBLE);
        PostFormBuilder builder = ApiClient.getInstance().postForm().url(getSubmitUrl());
        builder.setParam(saveParams);
        builder.enqueue(new JsonCallBack<JsonBase>(JsonBase.class) {
            @Override
            public void onResponse(Call call, JsonBase json) {
                if (json.Success.equals("true")) {
                    // On success the result is RESULT_OK, so the calling screen can tell that
                    // something changed.
                    setResult(RESULT_OK);
                    finish();
                    // The toast follows the flag that was passed in: 0 means saved, anything else
                    // means submitted.
                    if (isSubmit == 0) {
                        Utils.showToast(getContext(), R.string.save_success);
                    } else {
                        Utils.showToast(getContext(), R.string.submit_success);
                    }
                } else {
                    Utils.showToast(ModifyCheckListDetailActivity.this.getContext(), json.Message);
                }
                loading.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call call, Exception e) {
                loading.setVisibility(View.GONE);
            }

            @Override
            public void onProgress(long bytesDone, long totalBytes, boolean done) {

            }
        });
    }

    public void getCompany(String key) {
        // Each text change sends a request with the typed text and a fixed Language value of zh.
        // Failures are ignored, so the suggestions just stay as they were.
        GetBuilder builder = ApiClient.getInstance().get().url(ApiConfig.getUrl("Company/GetCompanyBySales"));
        Map<String, String> params = new HashMap<>();
        params.put("CompanyName", key);
        params.put("Language", "zh");
        if (params != null && !(params.size() == 0)) {
            Set<String> paramKeys = params.keySet();
            for (String paramKey : paramKeys) {
                builder.addParam(paramKey, params.get(paramKey));
            }
        }
        builder.enqueue(new JsonCallBack<JsonSearchCompany>(JsonSearchCompany.class) {
            @Override
            public void onResponse(Call call, JsonSearchCompany json) {
                // A reply for text that has changed since is dropped.
                if (!key.equals(textCompany.getText().toString())) return;
                if (json.Success.equals("true")) {
                    // Replacing companyList here keeps the item-click lookup in step with the rows
                    // the adapter shows.
                    companyList = json.Data;
                    companyAdapter.setData(companyList);
                } else {
                    Utils.showToast(getContext(), json.Message);
                }
            }

            @Override
            public void onFailure(Call call, Exception e) {

            }

            @Override
            public void onProgress(long bytesDone, long totalBytes, boolean done) {

            }
        });
    }

    /**
     * Shows or hides the soft keyboard. It does nothing if the input method service is
     * unavailable.
     */
    protected void showKeyboard(boolean isShow) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null)
            return;
        if (isShow) {
            if (getCurrentFocus() != null) {
                imm.showSoftInput(getCurrentFocus(), 0);
            } else {
                // With no focused view there is nothing to target, so the keyboard is forced on
                // instead.
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            }
        } else {
            // peekDecorView returns null before the window's views exist, and then there is no
            // token to hide the keyboard from.
            View v = getWindow().peekDecorView();
            if (null != v) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }
    }

    /**
     * Endpoint for loading the categories. It is protected so that a subclass can point to another
     * one.
     */
    protected String getInstanceUrl() {
        return ApiConfig.getUrl("ChecklistInstanceCategory/GetChecklistInstanceCategorys");
    }

    /**
     * Endpoint that receives the saveParams form.
     */
    protected String getSubmitUrl() {
        return ApiConfig.getUrl("ChecklistInstanceCategory/EditChecklistInstanceCategorys");
    }

    /**
     * Returns false and shows a toast when the trimmed company name is empty. Otherwise it fills
     * saveParams. The name is trimmed, but the remarks are sent as typed.
     */
    public boolean addSaveParams(int isSubmit) {
        if (TextUtils.isEmpty(textCompany.getText().toString().trim())) {
            Utils.showToast(getContext(), R.string.please_enter_company);
            return false;
        }
        saveParams.put("ChecklistInstanceId", ChecklistInstanceId);
        saveParams.put("IsMobile", "1");
        saveParams.put("CompanyID", CommpanyId);
        saveParams.put("CompanyName", textCompany.getText().toString().trim());
        saveParams.put("Remark", remarks.getText().toString());
        // Gives "0" for a save and "1" for a submit.
        saveParams.put("IsSubmit", isSubmit + "");
        // Holds only the selected item ids, or an empty string when there are none.
        saveParams.put("StrChecklistInstanceCategory", getStrChecklistInstanceCategory());
        return true;
    }

    // Whether the percentage of selected items reaches the required submission ratio
    protected boolean getIsOverSubmissionRatio() {
        // Before a load with categories there is nothing to count, so submitting is refused.
        if (dataList == null) {
            return false;
        }
        int count = 0;
        int submitCount = 0;
        for (int i = 0; i < dataList.size(); i++) {
            JSONObject object = new JSONObject();
            ExpandGroupItemEntity<String, CheckListInstanceCategoryBean> parentBean = dataList.get(i);
            count += parentBean.getChildList().size();
            for (int k = 0; k < parentBean.getChildList().size(); k++) {
                CheckListInstanceCategoryBean clicBean = parentBean.getChildList().get(k);
                if (clicBean.IsSubmit) {
                    submitCount++;
                }
            }
        }
        // Integer division truncates the percentage before comparing. For example, 2 of 3 selected
        // gives 200 / 3 = 66, so a SubmissionRatio of 67 is not reached. With no items at all, it
        // passes only if no minimum is set.
        if (count == 0) {
            return SubmissionRatio <= 0;
        }
        // For example, 3 of 4 selected gives 300 / 4 = 75, which passes a SubmissionRatio of 75.
        if (submitCount * 100 / count >= SubmissionRatio) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds a JSON array with one object per group that has at least one selected item. For
     * example, if group A has item x selected and y not, and group B has nothing selected, the
     * result is [{"ChecklistInstanceCategoryId":"A","ChecklistInstanceCategoryItemIds":["x"]}].
     */
    protected String getStrChecklistInstanceCategory() {
        if (dataList == null) {
            return "";
        }
        JSONArray array = new JSONArray();
        try {
            for (int i = 0; i < dataList.size(); i++) {
                JSONObject parentObject = new JSONObject();
                ExpandGroupItemEntity<String, CheckListInstanceCategoryBean> parentBean = dataList.get(i);
                parentObject.put("ChecklistInstanceCategoryId", parentBean.getTag());
                JSONArray childArray = new JSONArray();
                for (int k = 0; k < parentBean.getChildList().size(); k++) {
                    CheckListInstanceCategoryBean clicBean = parentBean.getChildList().get(k);
                    if (clicBean.IsSubmit) {
                        childArray.put(clicBean.ChecklistInstanceCategoryItemId);
                    }
                }
                // Groups with no selected items are left out entirely, not sent with an empty
                // array.
                if (childArray.length() != 0) {
                    parentObject.put("ChecklistInstanceCategoryItemIds", childArray);
                    array.put(parentObject);
                }
            }
        } catch (JSONException e) {
            // The exception is only printed, and the array as built up to that point is still used
            // below.
            e.printStackTrace();
        }
        // With nothing selected it returns an empty string, not "[]", the same as when dataList is
        // null.
        if (array.length() == 0) {
            return "";
        }
        return array.toString();
    }

    @Override
    protected int getLayout() {
        // This layout must contain every view id that initUI and the helpers look up, including
        // both company views and the bottom bar.
        return R.layout.activity_modify_check_list;
    }
}
