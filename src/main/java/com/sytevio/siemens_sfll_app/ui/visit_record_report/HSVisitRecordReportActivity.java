/*
 * Shows three chart pages in a ViewPager, each a VisitRecordReportFragment: pages 0 and 1 take a
 * month from a 14-month list, and page 2 takes no month. initUI must call initTop before
 * getFragmentList, because initTop fills springDate and the top-bar views that the first two pages
 * and getDateList read. When the pager settles, the top bar is rebuilt for the selected page. The
 * month picker moves pages 0 and 1 together. getNetData loads the sales groups once at startup;
 * after that, the visit record item opens HSVisitRecordActivity with that response and a
 * months-back offset.
 */
package com.sytevio.siemens_sfll_app.ui.visit_record_report;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sytevio.siemens_sfll_app.R;
import com.sytevio.siemens_sfll_app.bean.SalesBean;
import com.sytevio.siemens_sfll_app.bean.SalesGroupBean;
import com.sytevio.siemens_sfll_app.common.MyPickerView;
import com.sytevio.siemens_sfll_app.common.okhttputils.ApiClient;
import com.sytevio.siemens_sfll_app.common.okhttputils.ApiConfig;
import com.sytevio.siemens_sfll_app.common.okhttputils.JsonSalesGroupList;
import com.sytevio.siemens_sfll_app.common.okhttputils.builder.GetBuilder;
import com.sytevio.siemens_sfll_app.common.okhttputils.callback.JsonCallBack;
import com.sytevio.siemens_sfll_app.ui.BaseActivity;
import com.sytevio.siemens_sfll_app.utils.LogUtils;
import com.sytevio.siemens_sfll_app.utils.Utils;
import com.sytevio.siemens_sfll_app.widget.my_spinner.SpinnerPopWindow;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

@RequiresApi(api = Build.VERSION_CODES.KITKAT)
public class HSVisitRecordReportActivity extends BaseActivity {
    protected ImageView btnBack;

    LinearLayout itemSpring;
    TextView txtSpring;
    LinearLayout itemVisitRecord;
    RelativeLayout tobLayout;
    TextView txtInfo;

    // viewpager ui
    ViewPager viewPager;
    ReporyFragmentAdapter adapter;
    /**
     * Set true when a page is selected, then recomputed and cleared in onPageScrollStateChanged,
     * so it never stays true between pager events.
     */
    boolean ScrollState = false;
    /**
     * Holds the left page position reported while the pager scrolls.
     */
    int pagerIndex = 0;
    /**
     * Index of the selected page (0, 1 or 2); getIndex, setIndex and the top-bar click handler
     * switch on it.
     */
    int currencePage = 0;

    VisitRecordReportFragment recordFragment;
    VisitRecordReportFragment industryFragment;
    VisitRecordReportFragment salesGroupMonthFragment;

    /**
     * Replaced by initTop with the 14 months from getDateList; each index below points into this
     * list.
     */
    List<String> springDate = new ArrayList<>();

    /**
     * 13 is the last entry of springDate, which is the current month.
     */
    int recordDateIndex = 13;
    int industryDateIndex = 13;
    int salesGroupIndex;

    protected RelativeLayout loading;
    protected boolean isShowDialog = false;

    /**
     * Guards getNetData so a second call while a request is running does nothing; both callbacks
     * clear it.
     */
    protected boolean isLoading = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }



    protected void initTitle() {
        btnBack = (ImageView) findViewById(R.id.back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected void getIntentData() {


    }

    @Override
    protected void initUI() {
        loading = (RelativeLayout) findViewById(R.id.loading_layout);
        initTitle();
        initTop();
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        adapter = new ReporyFragmentAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);

        // With three pages, a limit of 3 keeps every fragment alive, so switching pages does not
        // reload their charts.
        viewPager.setOffscreenPageLimit(3);
        // springDate must already be filled by initTop above, since the first two pages read
        // springDate.get(recordDateIndex) and springDate.get(industryDateIndex).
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
                // Only an idle pager rebuilds the top bar, so it changes once per swipe and not on
                // every drag or settle event.
                ScrollState = state == ViewPager.SCROLL_STATE_IDLE;
                if (ScrollState)
                {
                    setTopPage(currencePage);
                }
                ScrollState = false;
            }
        });

        DisplayMetrics dm = getResources().getDisplayMetrics();
        //得到当前viewpager的布局参
        ViewGroup.LayoutParams params = viewPager.getLayoutParams();
        //重新设置高
        params.height = dm.widthPixels * 7 / 6;
        viewPager.setLayoutParams(params);
        // First request for the sales groups, which the visit record item needs before it can open
        // the list.
        getNetData();

    }

    protected List<Fragment> getFragmentList() {
        List<Fragment> fl = new ArrayList<Fragment>();
        // The order of this list sets the page numbers 0, 1 and 2 that getIndex, setIndex and
        // setTopPage switch on.
        recordFragment=new VisitRecordReportFragment().setDate("https://app.example/SFLLAPP/chats/HS_SalesGroup.html", springDate.get(recordDateIndex));
        fl.add(recordFragment);
        industryFragment=new VisitRecordReportFragment().setDate("https://app.example/SFLLAPP/chats/HS_Industry.html", springDate.get(industryDateIndex));
        fl.add(industryFragment);
        // setSpeciale(true) marks the sales-group-month chart, which gets no month argument.
        salesGroupMonthFragment=new VisitRecordReportFragment().setDate("https://app.example/SFLLAPP/chats/HS_SalesGroupMonth.html").setSpeciale(true);
        fl.add(salesGroupMonthFragment);
        return fl;
    }

    protected void initTop() {
        tobLayout=(RelativeLayout)findViewById(R.id.top_layout);
        itemSpring= (LinearLayout) findViewById(R.id.item_spring);
        txtSpring= (TextView) findViewById(R.id.txt_spring);
        itemVisitRecord= (LinearLayout) findViewById(R.id.item_visit_record);
        txtInfo= (TextView) findViewById(R.id.txt_info);

        springDate = getDateList();

        itemSpring.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currencePage==2)
                {
                    // With no sales groups yet, shows the loading layout and requests them instead
                    // of opening the picker.
                    if (salesList.size()==0)
                    {
                        isShowDialog=true;
                        loading.setVisibility(View.VISIBLE);
                        getNetData();
                    }
                    else
                    {
                        salesPicker.showAsDropDown(tobLayout);
                    }
                }
                else {
                    // Opens the month picker at the current page's month; on dismiss, the chosen
                    // text goes to the top bar and the index goes to setIndex.
                    new MyPickerView(getContext()).init(getIndex(), springDate).setOnPickerDismissListener(new MyPickerView.OnPickerDismissListener() {
                        @Override
                        public void OnPickerDismiss(int index, String text) {
                            txtSpring.setText(text);
                            setIndex(index);
                        }
                    }).showAsDropDown(tobLayout);
                }
            }
        });

        itemVisitRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sales groups must be loaded before the list can open, so an empty list triggers
                // another fetch instead.
                if (salesList.size()!=0)
                {
                    gotoVisitRecordList();
                }
                else
                {
                    getNetData();
                }
            }
        });

        // Stays disabled until getNetData has received sales group data, or has failed, so that a
        // tap can fetch them again.
        itemVisitRecord.setEnabled(false);
    }

    /**
     * Builds 14 months in "yyyy-MM" form, oldest first, so index 13 is the current month and index
     * 0 is 13 months back. Also shows the month at recordDateIndex in the top bar.
     */
    protected List<String> getDateList() {
        List<String> date = new ArrayList<String>();
        Calendar calendar = Calendar.getInstance();
        // Runs 14 times from the current month backwards; inserting at position 0 keeps the list
        // oldest first.
        for (int i = 0; i < 13 + 1; i++) {
            Date time = calendar.getTime();
            String month = new SimpleDateFormat("yyyy-MM").format(time);
            date.add(0,month);
            calendar.add(calendar.MONTH, -1);
        }
        txtSpring.setText(date.get(recordDateIndex));
        return date;
    }


    protected int getIndex() {
        switch (currencePage) {
            case 0:
                return recordDateIndex;
            case 1:
                return industryDateIndex;
        }
        // Page 2 has no month, so salesGroupIndex keeps its default of 0.
        return salesGroupIndex;
    }

    /**
     * Pages 0 and 1 share one month: a new pick on either one sets both indexes and reloads both
     * fragments, and picking the same index does nothing. Page 2 is ignored.
     */
    protected void setIndex(int index) {
        switch (currencePage) {
            case 0:
            case 1:
                if (recordDateIndex != index) {
                    recordDateIndex = index;
                    recordFragment.setSringParams(springDate.get(recordDateIndex));
                    industryDateIndex = recordDateIndex;
                    industryFragment.setSringParams(springDate.get(industryDateIndex));
                }
                break;
        }
    }

    /**
     * Page 0 shows the month and the visit record item, page 1 shows only the month, and page 2
     * hides both and shows txtInfo instead.
     */
    protected void setTopPage(int position) {
        switch (position) {
            case 0:
                txtSpring.setText(springDate.get(recordDateIndex));
                itemVisitRecord.setVisibility(View.VISIBLE);
                txtInfo.setVisibility(View.GONE);
                itemSpring.setVisibility(View.VISIBLE);
                break;
            case 1:
                itemVisitRecord.setVisibility(View.GONE);
                txtSpring.setText(springDate.get(industryDateIndex));
                txtInfo.setVisibility(View.GONE);
                itemSpring.setVisibility(View.VISIBLE);
                break;
            case 2:
                itemSpring.setVisibility(View.GONE);
                itemVisitRecord.setVisibility(View.GONE);
                txtInfo.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    protected void getNetData() {
        if (isLoading) return;
        GetBuilder builder = ApiClient.getInstance().get().url(ApiConfig.getUrl("CRM/ViewAllSalesGroupMessage"));
        isLoading = true;
        builder.enqueue(new JsonCallBack<JsonSalesGroupList>(JsonSalesGroupList.class) {
            @Override
            public void onResponse(Call call, JsonSalesGroupList response) {
                // The whole response is kept so that gotoVisitRecordList can pass it on as an
                // extra.
                result=response;
                // Success arrives as a string; any value other than "true" shows the server's
                // Message as a toast.
                if (result.Success.equals("true")) {
                    if (result.Data != null) {
                        // salesList only becomes non-empty here, and the size checks in the click
                        // handlers rely on that.
                        salesList = result.Data;
                        itemVisitRecord.setEnabled(true);
                    }
                } else {
                    Utils.showToast(getContext(), result.Message);
                }
                isLoading = false;
            }

            @Override
            public void onFailure(Call call, Exception e) {
                isLoading = false;
                itemVisitRecord.setEnabled(true);
            }

            @Override
            public void onProgress(long currentLength, long totalLength, boolean isDone) {

            }
        });
    }
    JsonSalesGroupList result;
    /**
     * Starts empty, so an empty list means the sales groups have not been loaded.
     */
    List<SalesGroupBean> salesList=new ArrayList<>();

    protected void gotoVisitRecordList()
    {
        Intent intent=new Intent(getContext(),HSVisitRecordActivity.class);
        // Passes the full response, not just salesList, under the "salesList" key.
        intent.putExtra("salesList",result);
        // Converts the list position into months back from now, e.g. recordDateIndex = 10 gives
        // 13 - 10 = 3.
        int index=13-recordDateIndex;
        intent.putExtra("index",index);
        startActivity(intent);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_hsvisit_record_report;
    }

    protected SpinnerPopWindow<SalesBean> salesPicker;

}
