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
    VisitRecordReportFragment fragment_1;
    VisitRecordReportFragment fragment_2;
    VisitRecordReportFragment fragment_3;
    boolean ScrollState = false;
    int pagerIndex = 0;
    int currencePage = 0;

    //部分数据
    List<String> springDate = new ArrayList<>();
    int index_1 = 12;//拜访记录报告
    int index_2 = 12;//拜访目的统计
    int index_3;//销售月度分析

    //loading
    protected RelativeLayout loading;
    protected boolean isShowDialog = false;

    //标题栏左侧返回
    protected ImageView btnBack;

    //option
    protected SpinnerPopWindow<SalesBean> salesPicker;
    protected Map<String, String> param = new HashMap<>();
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
        initTop();
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        adapter = new ReporyFragmentAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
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
                ScrollState = state == ViewPager.SCROLL_STATE_IDLE;
                if (ScrollState) {
                    setTopPage(currencePage);
                }
                ScrollState = false;
            }
        });
        DisplayMetrics dm = getResources().getDisplayMetrics();
        ViewGroup.LayoutParams lp = viewPager.getLayoutParams();
        lp.height = dm.widthPixels * 7 / 6;
        viewPager.setLayoutParams(lp);
        getNetData();
    }

    protected List<Fragment> getFragmentList() {
        List<Fragment> data = new ArrayList<>();
        data.add(fragment_1 = new VisitRecordReportFragment().setDate("https://app.example/SFLLAPP/chats/SM_Sales.html", springDate.get(index_1)));
        data.add(fragment_2 = new VisitRecordReportFragment().setDate("https://app.example/SFLLAPP/chats/SM_Purpose.html", springDate.get(index_2)));
        data.add(fragment_3 = new VisitRecordReportFragment().setDate("https://app.example/SFLLAPP/chats/SM_SalesMonth.html").setShow(true));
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
                if (currencePage == 2) {//选择销售
                    if (salesList.size() == 0) {
                        isShowDialog = true;
                        loading.setVisibility(View.VISIBLE);
                        getNetData();
                    } else {
                        salesPicker.showAsDropDown(tobLayout);
                    }
                } else {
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
                intent.putExtra("index", 12 - index_1);
                startActivity(intent);
            }
        });
    }

    protected List<String> getDateList() {
        List<String> dataList = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        for (int i = 0; i < 13; i++) {
            Date date = calendar.getTime();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
            dataList.add(0, format.format(date));
            calendar.add(Calendar.MONTH, -1);
        }
        txtSpring.setText(dataList.get(index_1));
        return dataList;
    }


    protected int getIndex() {
        switch (currencePage) {
            case 0:
                return index_1;
            case 1:
                return index_2;
            default:
                return index_3;
        }
    }

    protected void setIndex(int index) {
        switch (currencePage) {
            case 0:
                if (index_1 != index) {
                    index_1 = index;
                    fragment_1.setSringParams(springDate.get(index_1));
                    index_2 = index;
                    fragment_2.setSringParams(springDate.get(index_2));
                }
                break;
            case 1:
                if (index_1 != index) {
                    index_1 = index;
                    fragment_1.setSringParams(springDate.get(index_1));
                    index_2 = index;
                    fragment_2.setSringParams(springDate.get(index_2));
                }
                break;
        }
    }

    protected void setTopPage(int index) {
        switch (index) {
            case 0:
                txtSpring.setText(springDate.get(index_1));
                itemVisitRecord.setVisibility(View.VISIBLE);
                txtInfo.setVisibility(View.GONE);
                break;
            case 1:
                itemVisitRecord.setVisibility(View.GONE);
                txtSpring.setText(springDate.get(index_2));
                txtInfo.setVisibility(View.GONE);
                break;
            case 2:
                if (salesList == null || salesList.size() == 0) {
                    txtSpring.setText("");
                } else {
                    txtSpring.setText(salesList.get(index_3).Text);
                }
                itemVisitRecord.setVisibility(View.GONE);
                txtInfo.setVisibility(View.VISIBLE);
                break;
        }
    }


    @Override
    protected void getNetData() {
        if (isLoading) return;
        GetBuilder builder = ApiClient.getInstance().get().url(ApiConfig.getUrl("Sales/GetSales"));
        isLoading = true;
        builder.enqueue(new JsonCallBack<JsonSalesList>(JsonSalesList.class) {
            @Override
            public void onResponse(Call call, JsonSalesList response) {
                if (response.Success.equals("true")) {
                    if (response.Data != null) {
                        salesList = response.Data;
                        salesPicker = new SpinnerPopWindow<>(getContext(), salesList, new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                if (index_3 != position) {
                                    txtSpring.setText(salesList.get(position).Text);
                                    index_3 = position;
                                    fragment_3.setSringParams(salesList.get(index_3).Value);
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
                        if (isShowDialog) {
                            salesPicker.showAsDropDown(tobLayout);
                        } else if (salesList.size() != 0) {
                            fragment_3.setSringParams(salesList.get(index_3).Value);
                        }
                    }
                } else {
                    Utils.showToast(getContext(), response.Message);
                }
                isLoading = false;
                isShowDialog = false;
                loading.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call call, Exception e) {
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
