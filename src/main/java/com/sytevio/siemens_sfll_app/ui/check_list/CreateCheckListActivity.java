/*
 * Collects a company and a checklist template before a new checklist is started. Typing a company
 * name requests matching companies for the drop-down, and picking one records its id. The template
 * list comes from the sales endpoint and fills a picker; a choice is stored in currentTemplate and
 * followed by getNetData. The next button checks both fields, then opens
 * NewCheckListDetailActivity for a result with the company name, template name, template id and
 * company id. When that screen returns RESULT_OK, this one returns RESULT_OK too and closes.
 */
package com.sytevio.siemens_sfll_app.ui.check_list;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sytevio.siemens_sfll_app.R;
import com.sytevio.siemens_sfll_app.bean.CheckListTemplateBean;
import com.sytevio.siemens_sfll_app.bean.JsonCompany;
import com.sytevio.siemens_sfll_app.common.okhttputils.ApiClient;
import com.sytevio.siemens_sfll_app.common.okhttputils.ApiConfig;
import com.sytevio.siemens_sfll_app.common.okhttputils.builder.GetBuilder;
import com.sytevio.siemens_sfll_app.common.okhttputils.callback.JsonCallBack;
import com.sytevio.siemens_sfll_app.common.okhttputils.modle.JsonCheckListTempates;
import com.sytevio.siemens_sfll_app.common.okhttputils.modle.JsonSearchCompany;
import com.sytevio.siemens_sfll_app.ui.BaseActivity;
import com.sytevio.siemens_sfll_app.ui.visit_record.AutoCompleteAdapter;
import com.sytevio.siemens_sfll_app.utils.Utils;
import com.sytevio.siemens_sfll_app.widget.my_spinner.SpinnerPopWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;

public class CreateCheckListActivity extends BaseActivity {
    protected ImageView btnBack;
    Button btnNext;
    protected TextView industryText;
    protected RelativeLayout btnIndustry;
    protected RelativeLayout loading;
    /**
     * Made visible once the template request ends, whether it succeeded or failed.
     */
    protected LinearLayout contentLayout;

    protected SpinnerPopWindow<CheckListTemplateBean> industryPicker;
    AutoCompleteAdapter companyAdapter;
    protected AutoCompleteTextView textCompany;

    /**
     * Id of the company picked from the suggestions; it is cleared on every text edit, so it stays
     * empty when the name was typed without picking a suggestion.
     */
    protected String commpanyId = "";

    /**
     * Empty until a successful template reply replaces it; the industry button re-fetches while it
     * is empty.
     */
    List<CheckListTemplateBean> checkListSampleBeanList = new ArrayList<>();
    CheckListTemplateBean currentTemplate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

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
        initAutoCompleteTextView();
        contentLayout = findViewById(R.id.content_layout);
        loading = findViewById(R.id.loading_layout);

        industryText = findViewById(R.id.select_industry);
        btnIndustry = findViewById(R.id.btn_industry);

        btnIndustry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkListSampleBeanList == null || checkListSampleBeanList.size() == 0) {
                    getChecklistTemplates();
                } else {
                    industryPicker.showAsDropDown(btnIndustry);
                }
            }
        });

        btnNext = (Button) findViewById(R.id.btn_next_step);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goNext();
            }
        });

        loading.setVisibility(View.VISIBLE);
        getChecklistTemplates();
    }

    protected void initAutoCompleteTextView() {
        companyAdapter = new AutoCompleteAdapter(getContext());

        textCompany = findViewById(R.id.txt_company_name);
        // Suggestions drop down 15 pixels below the field and start after one typed character.
        textCompany.setDropDownVerticalOffset(15);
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
                // Any edit invalidates an earlier pick, so the id is cleared before the next
                // lookup.
                commpanyId = "";
                if (s.toString().length() == 0) {
                    // Clearing the field empties the suggestions without a request.
                    companyAdapter.setData(new ArrayList<>());
                } else {
                    // Every change sends its own request. Only the response for the text still
                    // in the field sets the suggestions.
                    getCompany(s.toString());
                }
            }
        });

        textCompany.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long row) {
                commpanyId = companyList.get(position).CompanyID;
                showKeyboard(false);
            }
        });
    }

    public ArrayList<JsonCompany> companyList;

    /**
     * Looks up companies matching name, with Language set to zh, and hands the result to the
     * suggestion adapter.
     */
    public void getCompany(String name) {
        GetBuilder getBuilder = ApiClient.getInstance().get()
                .url(ApiConfig.getUrl("Company/GetCompanyBySales"));
        Map<String, String> params = new HashMap<>();
        params.put("CompanyName", name);
        params.put("Language", "zh");

        if (params != null && params.size() != 0) {
            Set<String> keys = params.keySet();
            for (String key : keys) {
                getBuilder.addParam(key, params.get(key));
            }

        }

        getBuilder.enqueue(new JsonCallBack<JsonSearchCompany>(JsonSearchCompany.class) {
            @Override
            public void onProgress(long progress, long total, boolean done) {

            }

            @Override
            public void onResponse(Call call, JsonSearchCompany response) {
                // A reply for text that has changed since is dropped.
                if (!name.equals(textCompany.getText().toString())) return;
                if (response.Success.equals("true")) {
                    // companyList and the adapter data are replaced together, so drop-down
                    // positions match companyList.
                    companyList = response.Data;

                    companyAdapter.setData(companyList);
                } else {
                    Utils.showToast(getContext(), response.Message);
                }
            }

            // A failed lookup leaves the current suggestions in place.
            @Override
            public void onFailure(Call call, Exception e) {

            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void getIntentData() {

    }

    @Override
    protected int getLayout() {
        return R.layout.activity_create_check_list;
    }

    /**
     * Uses the sales endpoint whatever the user's role; an unsuccessful reply or a failure closes
     * the screen.
     */
    protected void getChecklistTemplates() {
        loading.setVisibility(View.VISIBLE);
        ApiClient.getInstance().get()
                .url(ApiConfig.getUrl("ChecklistTemplate/GetChecklistTemplatesBySales"))
                .enqueue(new JsonCallBack<JsonCheckListTempates>(JsonCheckListTempates.class) {
                    @Override
                    public void onProgress(long progress, long total, boolean done) {

                    }

                    @Override
                    public void onResponse(Call call, JsonCheckListTempates response) {
                        if (response.Success.equals("true")) {
                            checkListSampleBeanList = response.Data;

                            // Position i indexes the list the picker was built from; a choice sets
                            // the shown name and currentTemplate together, which goNext relies on.
                            industryPicker = new SpinnerPopWindow(getContext(), checkListSampleBeanList, new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                    industryText.setText(checkListSampleBeanList.get(i).Name);
                                    currentTemplate = checkListSampleBeanList.get(i);
                                    industryPicker.dismiss();
                                    getNetData();
                                }
                            });

                            industryPicker.setOnGetTextListener(new SpinnerPopWindow.OnGetTextListener<CheckListTemplateBean>() {
                                @Override
                                public String OnGetItemText(CheckListTemplateBean data) {
                                    return data.Name;
                                }
                            });

                        } else {
                            Utils.showToast(getContext(), response.Message);

                            finish();
                        }

                        loading.setVisibility(View.GONE);
                        // Content is revealed after the reply even when the screen is about to
                        // close.
                        contentLayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onFailure(Call call, Exception e) {
                        loading.setVisibility(View.GONE);
                        contentLayout.setVisibility(View.VISIBLE);

                        finish();
                    }
                });
    }

    /**
     * With show true it opens the keyboard for the focused view, or forces it open when nothing
     * has focus; with false it hides it using the window token of the decor view. Nothing happens
     * when the input service is unavailable.
     */
    protected void showKeyboard(boolean show) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null)
            return;
        if (show) {
            if (getCurrentFocus() != null) {
                imm.showSoftInput(getCurrentFocus(), 0);
            } else {
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            }
        } else {
            View focus = getWindow().peekDecorView();
            if (focus != null)
                imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    protected void goNext() {
        // The company text is checked after trimming, so spaces alone count as empty.
        if (TextUtils.isEmpty(textCompany.getText().toString().trim())) {
            Utils.showToast(getContext(), R.string.please_enter_company);
            return;
        }

        // The code here sets industryText only alongside currentTemplate, so a non-blank industry
        // means a template was chosen.
        if (TextUtils.isEmpty(industryText.getText().toString().trim())) {
            Utils.showToast(getContext(), R.string.please_select_industry);
            return;
        }

        Intent intent = new Intent(getContext(), NewCheckListDetailActivity.class);
        intent.putExtra("CompanyName", textCompany.getText().toString().trim());
        intent.putExtra("TemplateName", currentTemplate.Name);
        intent.putExtra("ChecklistTemplateId", currentTemplate.ChecklistTemplateId);
        // CommpanyId is empty when the company name was typed rather than picked from the
        // suggestions.
        intent.putExtra("CommpanyId", commpanyId);

        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The request code is not checked; only RESULT_OK is passed back to this screen's caller,
        // and other results keep the form open for another try.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
