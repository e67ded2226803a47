/*
 * Lists inquiries for vendor or sales users on top of the general inquiry list. The title setup is
 * replaced with a back button, a hidden date/province tab group, a skip button that opens the
 * general inquiry list and an add button that opens inquiry creation. Request parameters ask for
 * statuses 1 and 2 and add a role name taken from the logged-in user's role type. The tabs start
 * unclickable, are locked again before each tab-triggered fetch, and are unlocked in dealAfterNet.
 * Any RESULT_OK returned from a child screen reloads the list.
 */
package com.sytevio.siemens_sfll_app.ui.inquiry;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.sytevio.siemens_sfll_app.R;
import com.sytevio.siemens_sfll_app.common.LoginManager;
import com.sytevio.siemens_sfll_app.ui.common.newlist.InquiryContentViewHolder;

public class VandorInquiryListActivity extends InquiryListActivity {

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
            public void onClick(View view) {
                finish();
            }
        });

        // The listener is attached before the group is hidden; hiding it does not detach the
        // listener.
        radioGroup = (RadioGroup) findViewById(R.id.tab_layout);
        radioGroup.setOnCheckedChangeListener(checkChange);
        radioDate = (RadioButton) findViewById(R.id.tab_date);
        radioProvince = (RadioButton) findViewById(R.id.tab_province);
        radioGroup.setVisibility(View.GONE);

        btnAdd = (ImageView) findViewById(R.id.btn_add_new);
        btnSkip = (ImageView) findViewById(R.id.btn_skip);
        btnSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(getContext(), InquiryListActivity.class);
                startActivity(it);
            }
        });
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses request code 1, but onActivityResult below reloads on any RESULT_OK without
                // checking the code.
                startActivityForResult(new Intent(getContext(),
                        CreateInquiryActivity.class), 1);
            }
        });

        // Tabs start locked, and dealAfterNet unlocks them, so a tab cannot start a request until
        // a previous one has been handled.
        setTabClickable(false);
    }

    public void setTabClickable(boolean b) {
        radioDate.setClickable(b);
        radioProvince.setClickable(b);
    }

    /**
     * Both tabs do the same thing: lock the tabs and refetch. The parameters built in addParam do
     * not depend on which tab is checked.
     */
    RadioGroup.OnCheckedChangeListener checkChange = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int i) {
            switch (i) {
                case R.id.tab_date:
                    setTabClickable(false);
                    getNetData();
                    break;
                case R.id.tab_province:
                    setTabClickable(false);
                    getNetData();
                    break;
            }
        }
    };

    @Override
    public void addParam() {
        // getStatusId gives "1,2", so the server receives a comma-separated status list; appending
        // "" leaves that String unchanged.
        param.put("StatusIds", getStatusId() + "");
        // A user whose role type matches neither constant gets no RoleName entry at all.
        if (LoginManager.getUser().RoleType == LoginManager.VANDOR_LOGIN) {
            param.put("RoleName", "VendorSales");
        } else if (LoginManager.getUser().RoleType == LoginManager.SALES_LOGIN) {
            param.put("RoleName", "Sales");
        }
    }

    @Override
    public void dealAfterNet() {
        super.dealAfterNet();
        // Unlocks the tabs only after the parent's post-request handling, closing the lock set in
        // initTitle and checkChange.
        setTabClickable(true);
    }

    @Override
    protected void setViewHolder(InquiryContentViewHolder holder) {
        holder.setVendorLogin();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK) {
            getNetData();
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_inquiry_skip;
    }

    @Override
    public String getStatusId() {
        return "1,2";
    }

}
