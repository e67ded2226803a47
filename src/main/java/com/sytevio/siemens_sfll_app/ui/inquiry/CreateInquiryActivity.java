/*
 * Collects a new inquiry through a form and posts it to the server. When the screen opens, it
 * shows a loading overlay and fetches the industry dictionary. A successful fetch builds the
 * drop-down picker, and a failed request closes the screen. Submitting checks that company, amount
 * and product are not blank, then posts the form. On success it opens a confirmation screen for a
 * result, and when that screen returns OK this activity passes OK to its own caller and closes.
 */
package com.sytevio.siemens_sfll_app.ui.inquiry;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sytevio.siemens_sfll_app.R;
import com.sytevio.siemens_sfll_app.bean.InquiryBean;
import com.sytevio.siemens_sfll_app.bean.JsonBase;
import com.sytevio.siemens_sfll_app.common.okhttputils.ApiClient;
import com.sytevio.siemens_sfll_app.common.okhttputils.ApiConfig;
import com.sytevio.siemens_sfll_app.common.okhttputils.builder.PostFormBuilder;
import com.sytevio.siemens_sfll_app.common.okhttputils.callback.JsonCallBack;
import com.sytevio.siemens_sfll_app.common.okhttputils.modle.JsonInquirySelectList;
import com.sytevio.siemens_sfll_app.ui.BaseActivity;
import com.sytevio.siemens_sfll_app.ui.common.FinishActivity;
import com.sytevio.siemens_sfll_app.utils.StringUtil;
import com.sytevio.siemens_sfll_app.utils.Utils;
import com.sytevio.siemens_sfll_app.widget.my_spinner.SpinnerPopWindow;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * Form for submitting a new inquiry. The industry list is fetched when the screen opens and feeds
 * the picker. The request sends only company, amount, product and remark; the chosen industry
 * stays in currentIndustry.
 */
public class CreateInquiryActivity extends BaseActivity {

    protected ImageView btnBack;
    private RelativeLayout loading;

    TextView txtInquiry;
    EditText txtCompanyName;
    EditText txtMoney;
    EditText txtProduct;
    EditText txtRemarks;
    Button btnSubmit;

    RelativeLayout layoutInquiry;

    /**
     * Created only inside a successful industry fetch, so it stays null until one succeeds.
     */
    protected SpinnerPopWindow<InquiryBean> industryPicker;

    /**
     * Holds the list from the last successful industry response. The picker's item listener
     * indexes into it by row position, so it must be the same list the picker was built with.
     */
    List<InquiryBean> jsonIndustris;

    /**
     * Set only when the user taps a picker row, and null before that.
     */
    InquiryBean currentIndustry;

    /**
     * Replaced by a new map on each submit, so values from an earlier attempt never carry over
     * into the next request.
     */
    Map<String,String> params = new LinkedHashMap<String, String>();

    @Override
    protected int getLayout() {
        return R.layout.activity_create_inquiry;
    }

    @Override
    protected void getIntentData() {

    }

    @Override
    public void onClick(View view) {

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // loading is assigned in initUI, so this line needs initUI to have run during
        // super.onCreate. Either callback of the industry fetch hides the overlay again.
        loading.setVisibility(View.VISIBLE);
        getIndustryList();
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
        loading = (RelativeLayout) findViewById(R.id.loading_layout);
        txtCompanyName = (EditText) findViewById(R.id.txt_company_name);
        layoutInquiry = (RelativeLayout) findViewById(R.id.btn_inquiry);
        txtInquiry = (TextView) findViewById(R.id.txt_inquiry);
        txtMoney = (EditText) findViewById(R.id.txt_money);
        txtProduct = (EditText) findViewById(R.id.txt_product);
        txtRemarks = (EditText) findViewById(R.id.txt_remarks);
        btnSubmit = (Button) findViewById(R.id.btn_submit);

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getNetData();
            }
        });

        layoutInquiry.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reload the industry list if it has not been loaded yet
                if (jsonIndustris == null || jsonIndustris.size() == 0) {
                    getIndustryList();
                }else{
                    // industryPicker is built only in a successful getIndustryList response, in the
                    // same step that sets jsonIndustris. A non-empty list therefore means the
                    // picker already exists.
                    industryPicker.showAsDropDown(layoutInquiry);
                }
            }
        });
    }

    @Override
    protected void getNetData() {

        // Fields are checked in the order company, amount, product, and the first blank one shows
        // its own toast and stops the submit. Because the text is trimmed, input of only spaces
        // counts as blank. Remark is not checked and may be sent as an empty string.
        if (TextUtils.isEmpty(txtCompanyName.getText().toString().trim())){
            Utils.showToast(this,R.string.please_enter_company);
            return;
        }

        if (TextUtils.isEmpty(txtMoney.getText().toString().trim())){
            Utils.showToast(this,R.string.please_enter_money);
            return;
        }
        if (TextUtils.isEmpty(txtProduct.getText().toString().trim())){
            Utils.showToast(this,R.string.please_enter_product_of_interest);
            return;
        }

        // onResponse and onFailure both hide this overlay again.
        loading.setVisibility(View.VISIBLE);

        PostFormBuilder builder = ApiClient.getInstance()
                .postForm()
                .url(ApiConfig.getUrl("Inquiry/VendorSalesSubmitInquiry"));

        // LinkedHashMap keeps insertion order, so the parameters go to the builder as CustomName,
        // Amount, Product, Remark.
        params = new LinkedHashMap<>();
        params.put("CustomName",txtCompanyName.getText().toString().trim());
        params.put("Amount",txtMoney.getText().toString().trim());
        params.put("Product",txtProduct.getText().toString().trim());
        params.put("Remark",txtRemarks.getText().toString().trim());

        builder.setParam(params);

        builder.enqueue(new JsonCallBack<JsonBase>(JsonBase.class) {
            @Override
            public void onResponse(Call call, JsonBase response) {

                // On success the confirmation screen starts with request code 1, which
                // onActivityResult matches. Any other Success value shows the server's Message and
                // leaves the form filled so the user can retry.
                if (response.Success.equals("true")) {
                    Intent intent = new Intent(getContext(), FinishActivity.class);
                    intent.putExtra("title", StringUtil.getString(R.string.careate_inquiry));
                    intent.putExtra("info", StringUtil.getString(R.string.careate_inquiry_success));
                    startActivityForResult(intent, 1);
                } else {
                    Utils.showToast(getContext(), response.Message);
                }
                loading.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call call, Exception e) {
                // A failed post only hides the overlay, and the form keeps its input.
                loading.setVisibility(View.GONE);
            }

            @Override
            public void onProgress(long bytesWritten, long contentLength, boolean done) {

            }
        });
    }

    public void getIndustryList() {
        ApiClient.getInstance().get().url(ApiConfig.getUrl("Industry/GetIndustryDic")).enqueue(new JsonCallBack<JsonInquirySelectList>(JsonInquirySelectList.class) {
            @Override
            public void onResponse(Call call, JsonInquirySelectList response) {
                if (response.Success.equals("true")) {
                    jsonIndustris = response.Data;
                    // The picker and jsonIndustris are set in the same step, so the industry row's
                    // click handler can treat a non-empty list as proof that the picker exists.
                    industryPicker = new SpinnerPopWindow<InquiryBean>(getContext(), jsonIndustris, new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Both the shown text and currentIndustry come from the same position,
                            // so the label always matches the stored bean.
                            txtInquiry.setText(jsonIndustris.get(position).IndustryName);
                            currentIndustry = jsonIndustris.get(position);
                            industryPicker.dismiss();
                        }
                    });
                    // Gives each picker row its label, the bean's IndustryName.
                    industryPicker.setOnGetTextListener(new SpinnerPopWindow.OnGetTextListener<InquiryBean>() {
                        @Override
                        public String OnGetItemText(InquiryBean value) {
                            return value.IndustryName;
                        }
                    });
                } else {
                    // On a non-success answer, jsonIndustris and the picker keep their earlier
                    // state, which is null before the first success. The next tap on the industry
                    // row then fetches again.
                    Utils.showToast(getContext(), response.Message);
                }
                loading.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call call, Exception e) {
                loading.setVisibility(View.GONE);
                // A failed industry fetch closes the whole form instead of leaving it without a
                // picker.
                finish();
            }

            @Override
            public void onProgress(long bytesWritten, long contentLength, boolean done) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK counts, meaning the confirmation screen started after
        // a successful submit. The OK is passed up so the screen that opened this form can react.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

}
