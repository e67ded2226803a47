/*
 * Shows a browse-only list of sales checklist instances grouped by letter, and opens the detail
 * screen for a tapped entry. It specializes CheckListActivity by overriding its hooks: the request
 * URL, the status id "2", how the JSON reply becomes expandable groups, and the item click. The
 * title bar keeps only the back button, because the add and search buttons are hidden.
 */
package com.sytevio.siemens_sfll_app.ui.check_list;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.sytevio.siemens_sfll_app.R;
import com.sytevio.siemens_sfll_app.bean.CheckList;
import com.sytevio.siemens_sfll_app.common.okhttputils.ApiConfig;
import com.sytevio.siemens_sfll_app.common.okhttputils.modle.JsonCheckList;
import com.sytevio.siemens_sfll_app.ui.common.newlist.expand.ExpandGroupItemEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 子检查单  跳过
 * 分类浏览
 */
public class SkipCheckListActivity extends CheckListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Looks up the title buttons itself and does not call the parent version, so back closes the
     * screen while add and search stay hidden.
     */
    @Override
    protected void initTitle() {
        btnBack = (ImageView)findViewById(R.id.back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnAdd = (ImageView)findViewById(R.id.btn_add_new);
        btnSearch = (ImageView)findViewById(R.id.btn_search);
        btnAdd.setVisibility(View.GONE);
        btnSearch.setVisibility(View.GONE);
    }

    @Override
    public String getUrl() {
        return ApiConfig.getUrl("ChecklistInstance/GetSalesChecklistInstancesByLetter");
    }

    /**
     * Sends the tapped instance's company name, template name, instance id and company id to the
     * detail screen. The key "CommpanyId" is kept with that exact spelling, and request code 1
     * marks the reply from this screen.
     */
    @Override
    protected void ItemClicked(CheckList item) {
        Intent intent = new Intent(getContext(), CheckListDetailActivityActivity.class);
        intent.putExtra("CompanyName",item.CompanyName);
        intent.putExtra("TemplateName",item.Name);
        intent.putExtra("ChecklistInstanceId",item.ChecklistInstanceId);
        intent.putExtra("CommpanyId",item.CompanyId);
        startActivityForResult(intent,1);
    }

    /**
     * Turns each letter group of the reply into one expandable group, in reply order. The letter
     * becomes the header and the group's instances become its children. Every group starts
     * expanded, so all entries show at once, and an empty Data list gives no groups.
     */
    @Override
    public List<ExpandGroupItemEntity<String,CheckList>> obtainDataList(JsonCheckList jsonEntityLists) {
        List<JsonCheckList.JsonCheckListdGroup> jsonCheckListdGroups = jsonEntityLists.Data;
        List<ExpandGroupItemEntity<String, CheckList>> entityList = new ArrayList<>();
        for (int i = 0; i < jsonCheckListdGroups.size(); i++) {
            JsonCheckList.JsonCheckListdGroup data = jsonCheckListdGroups.get(i);
            ExpandGroupItemEntity<String, CheckList> entity = new ExpandGroupItemEntity<>();
            entity.setExpand(true);
            entity.setParent(data.Letter);
            entity.setChildList(data.ChecklistInstanceOutput);

            entityList.add(entity);
        }
        return entityList;
    }

    @Override
    public String getStatusId() {
        return "2";
    }
}
