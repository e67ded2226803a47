/*
 * Adds nothing to FragmentAdapter; it only passes the fragment manager to it, so paging behaves
 * exactly as the base adapter does.
 */
package com.sytevio.siemens_sfll_app.ui.visit_record_report;

import android.support.v4.app.FragmentManager;

import com.sytevio.siemens_sfll_app.ui.common.viewpager.FragmentAdapter;

public class ReporyFragmentAdapter extends FragmentAdapter {

    public ReporyFragmentAdapter(FragmentManager fm) {
        super(fm);
    }
}
