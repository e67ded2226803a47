package com.sytevio.siemens_sfll_app.ui.visit_record;

import android.os.Bundle;

/**
 * Reuses VisitRecordSkip unchanged, except that getStatusId always returns "2".
 */
public class MyVisitRecordSkip extends VisitRecordSkip {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public String getStatusId() {
        return "2";
    }
}
