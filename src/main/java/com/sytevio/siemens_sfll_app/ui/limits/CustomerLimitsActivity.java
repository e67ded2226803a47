/*
 * Shows the customer's available limits in a pager and the customer's past quota applications in a
 * list. initUI builds the title, the header pager and the recycler view, then starts two
 * independent GET requests. One request fills the company name and the pager and decides whether
 * the add button shows. The other fills the list and hides the list title when it is empty. The
 * add button opens the create screen with the company name from the first request, and a RESULT_OK
 * returned under code 1 reloads only the application list.
 */
package com.sytevio.siemens_sfll_app.ui.limits;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytevio.siemens_sfll_app.R;
import com.sytevio.siemens_sfll_app.bean.ApplicationAmountBean;
import com.sytevio.siemens_sfll_app.bean.CustomerLimitBean;
import com.sytevio.siemens_sfll_app.common.okhttputils.ApiClient;
import com.sytevio.siemens_sfll_app.common.okhttputils.ApiConfig;
import com.sytevio.siemens_sfll_app.common.okhttputils.callback.JsonCallBack;
import com.sytevio.siemens_sfll_app.common.okhttputils.modle.JsonApplicationAmounts;
import com.sytevio.siemens_sfll_app.common.okhttputils.modle.JsonCustomerAvailableLimits;
import com.sytevio.siemens_sfll_app.ui.BaseActivity;
import com.sytevio.siemens_sfll_app.ui.common.list.ApplicationAmountViewHolder;
import com.sytevio.siemens_sfll_app.ui.common.list.BaseListAdapter;
import com.sytevio.siemens_sfll_app.ui.common.list.IBaseListAdapter;
import com.sytevio.siemens_sfll_app.utils.Utils;

import okhttp3.Call;

public class CustomerLimitsActivity extends BaseActivity {

    ImageView btnback;

    String CompanyName;
    TextView txtCompanyName;
    ViewPager viewPager;
    /**
     * Created in initHeader and filled later by getLimitsHeader.
     */
    LimitsViewPagerAdapter viewPagerAdapter;
    TextView listTitle;
    RecyclerView mRecyclerView;

    /**
     * Holds the ApplicationAmountBean rows filled by getLimitsContent.
     */
    protected BaseListAdapter<ApplicationAmountBean> baseListAdapter;
    TextView btnAdd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected void getIntentData() {

    }


    @Override
    protected void initUI() {

        // Views are built before the requests start, because both callbacks write into
        // txtCompanyName, the pager adapter, listTitle and the list adapter.
        initTitle();
        initHeader();
        initRecyclerView();

        // The two requests run independently, so their responses may arrive in either order;
        // neither callback reads what the other one sets.
        getLimitsHeader();
        getLimitsContent();
    }

    protected void initTitle() {
        btnback = (ImageView) findViewById(R.id.back);
        btnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        btnAdd = (TextView) findViewById(R.id.btn_add_payment);
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(
                        getContext(),
                        CreateLimitsActivity.class);
                // CompanyName stays null until getLimitsHeader succeeds, so a tap before then
                // passes a null extra.
                intent.putExtra("CompanyName", CompanyName);
                startActivityForResult(intent, 1);
            }
        });
    }

    protected void initHeader() {
        txtCompanyName = (TextView) findViewById(R.id.txt_company_name);

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPagerAdapter = new LimitsViewPagerAdapter(this);
        viewPager.setAdapter(viewPagerAdapter);
    }

    private void initRecyclerView() {
        listTitle = (TextView) findViewById(R.id.list_title);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        baseListAdapter = new BaseListAdapter<>();
        // No load-more footer, so the list shows only the fetched rows.
        baseListAdapter.setHasFooterMore(false);
        mRecyclerView.setAdapter(baseListAdapter);
        // The adapter asks this factory for each row holder; each call inflates
        // item_application_amount_list with no parent.
        baseListAdapter.addIBaseListAdapter(new IBaseListAdapter() {
            public RecyclerView.ViewHolder getMyViewHold() {
                return new ApplicationAmountViewHolder(
                        LayoutInflater.from(getContext())
                                .inflate(R.layout.item_application_amount_list,
                                        null));
            }
        });
    }

    protected void getLimitsHeader() {
        ApiClient.getInstance().get()
                .url(ApiConfig.getUrl("CustomerAvailableLimit/GetCustomerAvailableLimits"))
                .enqueue(new JsonCallBack<JsonCustomerAvailableLimits>(JsonCustomerAvailableLimits.class) {

                    public void onResponse(Call call, JsonCustomerAvailableLimits response) {
                        if (response.Success.equals("true")) {
                            // Stored for the add button's intent as well as shown in the header.
                            CompanyName = response.Data.CompanyName;
                            txtCompanyName.setText(response.Data.CompanyName);
                            viewPagerAdapter.setData(response.Data.CustomerAvailableLimits);

                            // Starts true and turns false if any currency has an approved or
                            // available limit of zero or below. For example, approved 100 with
                            // available 0 hides the button, while an empty list leaves it visible.
                            boolean canAdd=true;
                            for(int i=0;i<response.Data.CustomerAvailableLimits.size();i++){
                                CustomerLimitBean customerLimitBean=response.Data.CustomerAvailableLimits.get(i);
                                //有一个币种额度为0，就不能新增
                                if(Float.valueOf(customerLimitBean.ApprovedLimit)<=0||Float.valueOf(customerLimitBean.AvailableLimit)<=0){
                                    canAdd=false;
                                    // Setting i to the size ends the loop at the first blocking
                                    // entry: the increment makes i size+1, so i<size then fails.
                                    i=response.Data.CustomerAvailableLimits.size();
                                }
                            }

                            // VISIBLE when every entry passed the check, GONE otherwise.
                            btnAdd.setVisibility(canAdd?View.VISIBLE:View.GONE);
                        } else {
                            Utils.showToast(getContext(), response.Message);
                        }
                    }

                    @Override
                    public void onFailure(Call call, Exception e) {

                    }

                    public void onProgress(long currentLength, long totalLength, boolean isDone) {

                    }
                });
    }

    protected void getLimitsContent() {
        ApiClient.getInstance().get()
                .url(ApiConfig.getUrl("ApplicationAmount/GetApplicationAmounts"))
                .enqueue(new JsonCallBack<JsonApplicationAmounts>(JsonApplicationAmounts.class) {
                    public void onResponse(Call call, JsonApplicationAmounts response) {
                        if (response.Success.equals("true")) {
                            // A null Data and an empty list both hide the title, but the adapter
                            // is updated only when Data is non-null, so a null keeps any earlier
                            // rows.
                            if (response.Data != null) {
                                if (response.Data.size() == 0) {
                                    listTitle.setVisibility(View.GONE);
                                } else {
                                    listTitle.setVisibility(View.VISIBLE);
                                }
                                baseListAdapter.setData(response.Data);
                            }else{
                                listTitle.setVisibility(View.GONE);
                            }
                        } else {
                            Utils.showToast(getContext(), response.Message);
                        }
                    }

                    @Override
                    public void onFailure(Call call, Exception e) {

                    }

                    public void onProgress(long currentLength, long totalLength, boolean isDone) {

                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only the application list is reloaded; the header limits and the add button's visibility
        // stay as first loaded.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                getLimitsContent();
            }
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_customer_limits;
    }
}
