/*
 * Reuses the create-visit-record screen to edit an existing record, named by the "VisitId" intent
 * extra. getData fetches that record from CRM/GetCRMVisitRecord. On success, updataUI copies its
 * fields into the inherited form views and image list; on a network failure the screen closes. The
 * company box is set up here without a text watcher. updataUI attaches the watcher and the
 * item-click handler only after filling the fields, so the prefilled name neither starts a company
 * search nor clears the loaded company ID. Saving goes through the inherited path with VisitID
 * added.
 */
package com.sytevio.siemens_sfll_app.ui.visit_record;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;

import com.sytevio.siemens_sfll_app.R;
import com.sytevio.siemens_sfll_app.bean.JsonIndustris;
import com.sytevio.siemens_sfll_app.bean.JsonVisitDetail;
import com.sytevio.siemens_sfll_app.common.okhttputils.ApiClient;
import com.sytevio.siemens_sfll_app.common.okhttputils.ApiConfig;
import com.sytevio.siemens_sfll_app.common.okhttputils.builder.GetBuilder;
import com.sytevio.siemens_sfll_app.common.okhttputils.callback.JsonCallBack;
import com.sytevio.siemens_sfll_app.common.okhttputils.modle.JsonVisitRecordDetail;
import com.sytevio.siemens_sfll_app.utils.StringUtil;
import com.sytevio.siemens_sfll_app.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;

public class ModifyVisitRecord extends CreateVisitRecord {

    /**
     * Null if the intent lacks the extra; it is sent both when loading and when saving.
     */
    String VisitId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void getIntentData() {
        VisitId = getIntent().getStringExtra("VisitId");
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        title.setText(StringUtil.getString(R.string.edit_visit_record));
    }

    @Override
    public void getData() {
        final GetBuilder getBuilder = ApiClient.getInstance().get()
                .url(ApiConfig.getUrl("CRM/GetCRMVisitRecord"));
        Map<String, String> params = new HashMap<>();
        params.put("VisitID", VisitId);
        // The map always holds the single VisitID entry, so the loop adds exactly one query
        // parameter.
        if (params != null && params.size() != 0) {
            Set<String> keys = params.keySet();
            for (String key : keys) {
                getBuilder.addParam(key, params.get(key));
            }
        }
        getBuilder.enqueue(new JsonCallBack<JsonVisitRecordDetail>(JsonVisitRecordDetail.class) {

            @Override
            public void onResponse(Call call, JsonVisitRecordDetail response) {
                // Success arrives as a string, and only the exact text "true" counts; any other
                // value shows the response message as a toast. Either way, the loading view is
                // hidden and the layout is shown.
                if (response.Success.equals("true")) {
                    ModifyVisitRecord.this.updataUI(response.Data);
                } else {
                    Utils.showToast(ModifyVisitRecord.this.getContext(), response.Message);
                }
                loading.setVisibility(View.GONE);
                showLayout();
            }

            @Override
            public void onProgress(long currentLength, long totalLength, boolean isDone) {
            }

            @Override
            public void onFailure(Call call, Exception e) {
                loading.setVisibility(View.GONE);
                // Only onFailure closes the screen; a response whose Success is not "true" still
                // leaves the form open.
                ModifyVisitRecord.this.finish();
            }
        });
    }

    @Override
    protected void initAutoCompleteTextView() {
        companyAdapter = new AutoCompleteAdapter(getContext());
        textCompany = (AutoCompleteTextView) this.findViewById(R.id.txt_company_name);
        // Threshold 1 means a single typed character is enough to trigger suggestions.
        textCompany.setDropDownVerticalOffset(15);
        textCompany.setThreshold(1);//设置输入一个字符，就会触发
        textCompany.setAdapter(companyAdapter);
    }

    public void updataUI(JsonVisitDetail visitDetail) {
        // Rebuilds the industry selection from the record's name and ID, as if the user had picked
        // it.
        jsonIndustris = new JsonIndustris();
        jsonIndustris.Text = visitDetail.IndustryName;
        jsonIndustris.Value = visitDetail.IndustryId;
        commpanyId = visitDetail.CompanyID;
        textCompany.setText(visitDetail.CompanyName);
        txtProvince.setText(visitDetail.ProvinceName);
        editAddress.setText(visitDetail.PlaceOfMeeting);
        txtDate.setText(visitDetail.DateOfMeetting);
        txtPurpose.setText(visitDetail.Purpose);
        editParticipants.setText(visitDetail.Participants);
        editAttendant.setText(visitDetail.CustomerAttendant);
        editTopics.setText(visitDetail.DiscussionTopics);
        // Without an image list, the inherited image state is left unchanged.
        if (visitDetail.ImageList != null) {
            imageFileList = visitDetail.ImageList;
            initImageList();
            initImageContainer();
        }

        textCompany.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit, including clearing the box, drops the company ID, so a name that is
                // typed but not picked from the list carries an empty ID.
                commpanyId = "";
                if (s.toString().length() == 0) {
                    // An empty box clears the suggestions instead of querying.
                    companyAdapter.setData(new ArrayList<>());
                } else {
                    getCompany(s.toString());
                }
            }
        });
        textCompany.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // position indexes companyList, so companyList must hold the same entries, in the
                // same order, as the adapter's data. The province ID goes into the tag while the
                // province name is shown.
                commpanyId = companyList.get(position).CompanyID;
                txtProvince.setText(companyList.get(position).ProvinceName);
                txtProvince.setTag(companyList.get(position).ProvinceId);
                editAddress.setText(companyList.get(position).Address);
                showKeyboard(false);
            }
        });
    }

    @Override
    public void addParams() {
        super.addParams();
        // Added after the parent's parameters so the save names the existing record.
        saveParams.put("VisitID", VisitId);
    }
}
