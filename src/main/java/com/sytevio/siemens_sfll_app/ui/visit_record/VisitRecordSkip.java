/*
 * Lists visit records with StatusId 2 as expandable groups, keyed by meeting date or by province
 * depending on the checked tab. It plugs into VisitRecord through overridden hooks. getUrl picks
 * the endpoint from skip, addParam adds the status filter, obtainDataList turns each returned
 * group into an expanded group entity, and deleting is turned off. Switching tabs clears the list
 * and requests again, and both tabs stay unclickable from the switch until dealAfterNet runs.
 */
package com.sytevio.siemens_sfll_app.ui.visit_record;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.sytevio.siemens_sfll_app.R;
import com.sytevio.siemens_sfll_app.bean.JsonVisitRecord;
import com.sytevio.siemens_sfll_app.common.okhttputils.ApiConfig;
import com.sytevio.siemens_sfll_app.common.okhttputils.modle.JsonVisitRecordList;
import com.sytevio.siemens_sfll_app.ui.common.newlist.expand.ExpandGroupItemEntity;

import java.util.ArrayList;
import java.util.List;

public class VisitRecordSkip extends VisitRecord {

    public int skip = 1;//1 => date     2 => province;

    public RadioGroup radioGroup;
    RadioButton radioDate, radioProvince;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void initTitle() {
        btnBack = (ImageView) findViewById(R.id.back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        radioGroup = (RadioGroup) findViewById(R.id.tab_layout);
        radioGroup.setOnCheckedChangeListener(checkChange);
        radioDate = (RadioButton) findViewById(R.id.tab_date);
        radioProvince = (RadioButton) findViewById(R.id.tab_province);

        // Tabs start unclickable, so the first load has to reach dealAfterNet before the user can
        // change the grouping.
        setTabClickable(false);
    }


    @Override
    protected int getLayout() {
        return R.layout.activity_visit_record_skip;
    }

    @Override
    public boolean getDeleteEnable() {
        return false;
    }

    @Override
    public void addParam() {
        // Puts the status filter into the shared param map used for the request.
        param.put("StatusId", "2");
    }

    RadioGroup.OnCheckedChangeListener checkChange = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int i) {
            // Each case sets skip before getNetData so that getUrl and obtainDataList agree on the
            // grouping. The list is emptied first so rows from the old grouping are not shown
            // while loading.
            switch (i) {
                case R.id.tab_date:
                    skip = 1;
                    loading.setVisibility(View.VISIBLE);
                    setTabClickable(false);
                    dataList = new ArrayList<>();
                    listAdapter.setData(dataList);
                    getNetData();
                    break;
                case R.id.tab_province:
                    skip = 2;
                    loading.setVisibility(View.VISIBLE);
                    setTabClickable(false);
                    dataList = new ArrayList<>();
                    listAdapter.setData(dataList);
                    getNetData();
                    break;
            }
        }
    };

    /**
     * Blocking both tabs during a request keeps a second switch from starting another load before
     * the current one ends.
     */
    public void setTabClickable(boolean clickable) {
        radioDate.setClickable(clickable);
        radioProvince.setClickable(clickable);
    }

    @Override
    public void dealAfterNet() {
        super.dealAfterNet();
        setTabClickable(true);
    }

    @Override
    public String getUrl() {
        // skip 1 selects the date endpoint; any other value selects the province endpoint.
        if (skip == 1) {
            return ApiConfig.getUrl("CRM/GetSalesVisitRecordGroupByDateOfMeeting");
        } else {
            return ApiConfig.getUrl("CRM/GetSalesVisitRecordGroupByProvince");
        }
    }

    @Override
    public List<ExpandGroupItemEntity<String, JsonVisitRecord>> obtainDataList(final JsonVisitRecordList response) {
        // Each server group becomes one group entity, expanded by default. Its label is the
        // group's Date when skip is 1 and its Province otherwise, and its children are its
        // VisitRecords list. For example, two date groups in the reply yield two entities in the
        // same order.
        List<JsonVisitRecordList.JsonVisitRecordGroup> jsonGrouoList = response.Data;
        List<ExpandGroupItemEntity<String, JsonVisitRecord>> dataList = new ArrayList<ExpandGroupItemEntity<String, JsonVisitRecord>>();

        for (int i = 0; i < jsonGrouoList.size(); i++) {
            JsonVisitRecordList.JsonVisitRecordGroup item = jsonGrouoList.get(i);
            ExpandGroupItemEntity<String, JsonVisitRecord> dataItem = new ExpandGroupItemEntity<String, JsonVisitRecord>();

            dataItem.setExpand(true);
            if (skip == 1) {
                dataItem.setParent(item.Date);
            } else {
                dataItem.setParent(item.Province);
            }
            dataItem.setChildList(item.VisitRecords);
            dataList.add(dataItem);
        }

        return dataList;
    }
}
