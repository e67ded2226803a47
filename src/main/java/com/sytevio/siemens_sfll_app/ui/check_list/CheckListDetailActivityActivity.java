/*
 * Shows the checklist instance detail read-only, reusing ModifyCheckListDetailActivity with
 * canModify turned off and its own title.
 */
package com.sytevio.siemens_sfll_app.ui.check_list;

import android.os.Bundle;

import com.sytevio.siemens_sfll_app.R;
import com.sytevio.siemens_sfll_app.utils.StringUtil;

public class CheckListDetailActivityActivity extends ModifyCheckListDetailActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the flag is already false when the parent's creation code
        // runs.
        canModify = false;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected String getTitleText() {
        return StringUtil.getString(R.string.checklist_detail);
    }
}
