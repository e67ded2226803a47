/*
 * Shows three web-chart pages in a ViewPager and drives their filter from a shared top bar. Pages
 * 0 and 1 are filtered by a month picked from a 13-month list built at start-up. Page 2 is
 * filtered by a salesperson loaded from the server by getNetData. A new choice goes to the
 * matching VisitRecordReportFragment through setSringParams, which reloads that page. When a swipe
 * settles, setTopPage shows that page's current choice. initTop must run before getFragmentList,
 * because the fragments read their starting month from springDate.
 */
package com.sytevio.siemens_sfll_app.ui.visit_record_report;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sytevio.siemens_sfll_app.R;
import com.sytevio.siemens_sfll_app.bean.SalesBean;
import com.sytevio.siemens_sfll_app.common.MyPickerView;
import com.sytevio.siemens_sfll_app.common.okhttputils.ApiClient;
import com.sytevio.siemens_sfll_app.common.okhttputils.ApiConfig;
import com.sytevio.siemens_sfll_app.common.okhttputils.builder.GetBuilder;
import com.sytevio.siemens_sfll_app.common.okhttputils.callback.JsonCallBack;
import com.sytevio.siemens_sfll_app.common.okhttputils.modle.JsonSalesList;
import com.sytevio.siemens_sfll_app.ui.BaseActivity;
import com.sytevio.siemens_sfll_app.utils.LogUtils;
import com.sytevio.siemens_sfll_app.utils.Utils;
import com.sytevio.siemens_sfll_app.widget.my_spinner.SpinnerPopWindow;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class VisitRecordReportActivity extends BaseActivity {

    //顶部
    RelativeLayout tobLayout;
    LinearLayout itemSpring;
    TextView txtSpring;
    LinearLayout itemVisitRecord;
    TextView txtInfo;

    //中间
    ViewPager viewPager;
    ReporyFragmentAdapter adapter;
    VisitRecordReportFragment recordFragment;
    VisitRecordReportFragment purposeFragment;
    VisitRecordReportFragment salesMonthFragment;
    /**
     * Set true on page selection and reset after each scroll-state change; it is only read inside
     * onPageScrollStateChanged.
     */
    boolean ScrollState = false;
    int pagerIndex = 0;
    /**
     * Index of the page last selected in the ViewPager; the top-bar click, getIndex and setIndex
     * read it to decide which filter applies.
     */
    int currencePage = 0;

    //部分数据
    List<String> springDate = new ArrayList<>();
    /**
     * Indexes into springDate; 12 is the last entry, the current month, because getDateList fills
     * the list oldest first.
     */
    int recordDateIndex = 12;//拜访记录报告
    int purposeDateIndex = 12;//拜访目的统计
    /**
     * Position in salesList of the chosen salesperson; it starts at 0, the first entry the server
     * returns.
     */
    int salesIndex;//销售月度分析

    //loading
    protected RelativeLayout loading;
    /**
     * Set when the user taps the picker before any salespeople are loaded, so the response opens
     * the dropdown instead of just applying the first entry.
     */
    protected boolean isShowDialog = false;

    //标题栏左侧返回
    protected ImageView btnBack;

    //option
    protected SpinnerPopWindow<SalesBean> salesPicker;
    protected Map<String, String> param = new HashMap<>();
    /**
     * Stops getNetData from starting a second request while one is in flight; both response paths
     * clear it.
     */
    protected boolean isLoading = false;
    List<SalesBean> salesList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_visit_record_report;
    }

    @Override
    protected void getIntentData() {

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
        loading = (RelativeLayout) findViewById(R.id.loading_layout);
        initTitle();
        // Must run before getFragmentList below, because it fills springDate, which the first two
        // fragments index at 12; on the initial empty list that get would throw.
        initTop();
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        adapter = new ReporyFragmentAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // Keeps all three pages alive, so each fragment's WebView and chosen parameter survive
        // swiping between the outer pages.
        viewPager.setOffscreenPageLimit(2);
        adapter.setFragmentList(getFragmentList());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                pagerIndex = position;
            }

            @Override
            public void onPageSelected(int position) {
                ScrollState = true;
                currencePage = position;
                LogUtils.e("onPageSelected", "position" + position);

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                LogUtils.e("onPageScrollStateChanged", "state" + state);
                // The top bar is refreshed for the page chosen in onPageSelected only when the
                // swipe has fully settled; dragging and settling states leave it untouched.
                ScrollState = state == ViewPager.SCROLL_STATE_IDLE;
                if (ScrollState) {
                    setTopPage(currencePage);
                }
                ScrollState = false;
            }
        });
        DisplayMetrics dm = getResources().getDisplayMetrics();
        ViewGroup.LayoutParams lp = viewPager.getLayoutParams();
        // Height is tied to screen width so charts keep the same shape on any device, e.g. a
        // 1080-pixel-wide screen gives 1080 * 7 / 6 = 1260 pixels.
        lp.height = dm.widthPixels * 7 / 6;
        viewPager.setLayoutParams(lp);
        // Loads the salesperson list up front so page 2 has a parameter ready; isShowDialog is
        // false here, so the response only applies the first entry.
        getNetData();
    }

    /**
     * The order here sets the page positions 0, 1 and 2 that currencePage, getIndex and setTopPage
     * switch on. The first two pages get a month as their starting parameter. The third gets none
     * until the sales list arrives, and setShow makes it show a current-month label.
     */
    protected List<Fragment> getFragmentList() {
        List<Fragment> data = new ArrayList<>();
        data.add(recordFragment = new VisitRecordReportFragment().setDate("https://app.example/SFLLAPP/chats/SM_Sales.html", springDate.get(recordDateIndex)));
        data.add(purposeFragment = new VisitRecordReportFragment().setDate("https://app.example/SFLLAPP/chats/SM_Purpose.html", springDate.get(purposeDateIndex)));
        data.add(salesMonthFragment = new VisitRecordReportFragment().setDate("https://app.example/SFLLAPP/chats/SM_SalesMonth.html").setShow(true));
        return data;
    }

    protected void initTop() {
        tobLayout = (RelativeLayout) findViewById(R.id.top_layout);
        itemSpring = (LinearLayout) findViewById(R.id.item_spring);
        txtSpring = (TextView) findViewById(R.id.txt_spring);
        itemVisitRecord = (LinearLayout) findViewById(R.id.item_visit_record);
        txtInfo = (TextView) findViewById(R.id.txt_info);

        springDate = getDateList();

        itemSpring.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Page 2 filters by salesperson. With no list yet, this shows the loading overlay
                // and fetches with isShowDialog set, so the dropdown opens when the data arrives;
                // otherwise it opens the existing dropdown.
                if (currencePage == 2) {//选择销售
                    if (salesList.size() == 0) {
                        isShowDialog = true;
                        loading.setVisibility(View.VISIBLE);
                        getNetData();
                    } else {
                        salesPicker.showAsDropDown(tobLayout);
                    }
                } else {
                    // The month picker starts at the current page's index and writes the chosen
                    // month back through setIndex.
                    new MyPickerView(getContext())
                            .init(getIndex(), springDate)
                            .setOnPickerDismissListener(new MyPickerView.OnPickerDismissListener() {
                                @Override
                                public void OnPickerDismiss(int index, String text) {
                                    txtSpring.setText(text);
                                    setIndex(index);
                                }
                            })
                            .showAsDropDown(tobLayout);
                }
            }
        });
        itemVisitRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), VisitRecordList.class);
                // Turns the list index into a months-back offset: index 12, the current month,
                // sends 0, and index 10 sends 2.
                intent.putExtra("index", 12 - recordDateIndex);
                startActivity(intent);
            }
        });
    }

    /**
     * Builds 13 yyyy-MM strings by stepping the calendar back one month per pass and inserting
     * each at the front. The list therefore runs oldest first and ends with the current month at
     * index 12. It also sets txtSpring to the starting entry, which needs initTop's view lookups
     * done first.
     */
    protected List<String> getDateList() {
        List<String> dataList = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        for (int i = 0; i < 13; i++) {
            Date date = calendar.getTime();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
            dataList.add(0, format.format(date));
            calendar.add(Calendar.MONTH, -1);
        }
        txtSpring.setText(dataList.get(recordDateIndex));
        return dataList;
    }


    /**
     * Returns the picker's starting position for the current page; page 2 falls to the default and
     * gets salesIndex.
     */
    protected int getIndex() {
        switch (currencePage) {
            case 0:
                return recordDateIndex;
            case 1:
                return purposeDateIndex;
            default:
                return salesIndex;
        }
    }

    /**
     * Pages 0 and 1 share one month, so a change on either page updates both indexes and reloads
     * both fragments, keeping the two charts on the same month. Picking the month already shown
     * does nothing. Page 2 is not handled here, since its choice goes through the sales dropdown.
     */
    protected void setIndex(int index) {
        switch (currencePage) {
            case 0:
                if (recordDateIndex != index) {
                    recordDateIndex = index;
                    recordFragment.setSringParams(springDate.get(recordDateIndex));
                    purposeDateIndex = index;
                    purposeFragment.setSringParams(springDate.get(purposeDateIndex));
                }
                break;
            case 1:
                if (recordDateIndex != index) {
                    recordDateIndex = index;
                    recordFragment.setSringParams(springDate.get(recordDateIndex));
                    purposeDateIndex = index;
                    purposeFragment.setSringParams(springDate.get(purposeDateIndex));
                }
                break;
        }
    }

    /**
     * Refreshes the top bar for the settled page: the month for pages 0 and 1, and for page 2 the
     * chosen salesperson's name, blank while none are loaded. The visit-record link shows only on
     * page 0 and the info text only on page 2.
     */
    protected void setTopPage(int index) {
        switch (index) {
            case 0:
                txtSpring.setText(springDate.get(recordDateIndex));
                itemVisitRecord.setVisibility(View.VISIBLE);
                txtInfo.setVisibility(View.GONE);
                break;
            case 1:
                itemVisitRecord.setVisibility(View.GONE);
                txtSpring.setText(springDate.get(purposeDateIndex));
                txtInfo.setVisibility(View.GONE);
                break;
            case 2:
                if (salesList == null || salesList.size() == 0) {
                    txtSpring.setText("");
                } else {
                    txtSpring.setText(salesList.get(salesIndex).Text);
                }
                itemVisitRecord.setVisibility(View.GONE);
                txtInfo.setVisibility(View.VISIBLE);
                break;
        }
    }


    @Override
    protected void getNetData() {
        // While a request is running, further calls return at once; the flag is cleared in both
        // onResponse and onFailure.
        if (isLoading) return;
        GetBuilder builder = ApiClient.getInstance().get().url(ApiConfig.getUrl("Sales/GetSales"));
        isLoading = true;
        builder.enqueue(new JsonCallBack<JsonSalesList>(JsonSalesList.class) {
            @Override
            public void onResponse(Call call, JsonSalesList response) {
                // Success is compared as the string "true"; on any other value the server's
                // message is shown as a toast.
                if (response.Success.equals("true")) {
                    if (response.Data != null) {
                        salesList = response.Data;
                        // A new dropdown is built on each successful load, replacing any earlier
                        // one; tapping the salesperson already chosen leaves it open and changes
                        // nothing.
                        salesPicker = new SpinnerPopWindow<>(getContext(), salesList, new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                if (salesIndex != position) {
                                    txtSpring.setText(salesList.get(position).Text);
                                    salesIndex = position;
                                    // Passes the salesperson's Value, not the displayed Text, as
                                    // page 2's parameter, which reloads that chart.
                                    salesMonthFragment.setSringParams(salesList.get(salesIndex).Value);
                                    salesPicker.dismiss();
                                }
                            }
                        });
                        salesPicker.setOnGetTextListener(new SpinnerPopWindow.OnGetTextListener<SalesBean>() {
                            @Override
                            public String OnGetItemText(SalesBean bean) {
                                return bean.Text;
                            }
                        });
                        // If the user tapped before the data came, the dropdown opens now;
                        // otherwise the entry at salesIndex is applied so page 2 gets a starting
                        // parameter.
                        if (isShowDialog) {
                            salesPicker.showAsDropDown(tobLayout);
                        } else if (salesList.size() != 0) {
                            salesMonthFragment.setSringParams(salesList.get(salesIndex).Value);
                        }
                    }
                } else {
                    Utils.showToast(getContext(), response.Message);
                }
                // This reset runs after both successful and unsuccessful responses, so the next
                // tap can retry.
                isLoading = false;
                isShowDialog = false;
                loading.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call call, Exception e) {
                // salesList is left as it was, so a later tap on page 2 with an empty list starts
                // another fetch.
                loading.setVisibility(View.GONE);
                isShowDialog = false;
                isLoading = false;
            }

            @Override
            public void onProgress(long currentBytes, long totalBytes, boolean done) {

            }
        });
    }


    @Override
    public void onClick(View v) {

    }
}
