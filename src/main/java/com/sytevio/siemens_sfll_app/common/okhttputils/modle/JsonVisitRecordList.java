/*
 * Reply listing visit records in groups, each headed by a date or a province; getTitle picks the
 * heading.
 */
package com.sytevio.siemens_sfll_app.common.okhttputils.modle;

import android.text.TextUtils;

import com.sytevio.siemens_sfll_app.bean.JsonBase;
import com.sytevio.siemens_sfll_app.bean.JsonVisitRecord;

import java.util.List;

public class JsonVisitRecordList extends JsonBase {
    public List<JsonVisitRecordGroup> Data;

    public class JsonVisitRecordGroup {
        public String Date;
        public String Province;
        public List<JsonVisitRecord> VisitRecords;

        /**
         * Date, else Province, else "".
         */
        public String getTitle() {
            // TextUtils.isEmpty treats null and "" alike, so a group with a null Date and Province
            // "X" is titled "X".
            if (!TextUtils.isEmpty(Date)) {
                return Date;
            } else if (!TextUtils.isEmpty(Province)) {
                return Province;
            } else {
                return "";
            }
        }
    }
}
