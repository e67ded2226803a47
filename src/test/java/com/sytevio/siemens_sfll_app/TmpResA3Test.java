package com.sytevio.siemens_sfll_app;

import android.app.Activity;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TmpResA3Test {
    @Test
    public void inflate() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        ContextThemeWrapper c = new ContextThemeWrapper(a, R.style.AppTheme);
        int[] ls = {R.layout.fragment_project, R.layout.fragment_smproject, R.layout.fragment_calculator, R.layout.activity_project_list,
            R.layout.activity_team_project_list, R.layout.item_team_project_content, R.layout.activity_calculator_list, R.layout.activity_hccalculator_list,
            R.layout.activity_incalculator_list, R.layout.item_calculator_content, R.layout.item_team_calculator_content, R.layout.activity_chenk_list,
            R.layout.activity_search_checklist, R.layout.item_check_list_content, R.layout.activity_create_check_list, R.layout.activity_modify_check_list,
            R.layout.check_list_footer_remark, R.layout.item_check_list_sample_content, R.layout.activity_check_list_sample, R.layout.item_base_title,
            R.layout.project_tab_item, R.layout.item_project_list, R.layout.item_task_btn};
        for (int l : ls) {
            LayoutInflater.from(c).inflate(l, new FrameLayout(c), false);
            System.out.println("OK " + c.getResources().getResourceEntryName(l));
        }
    }
}
