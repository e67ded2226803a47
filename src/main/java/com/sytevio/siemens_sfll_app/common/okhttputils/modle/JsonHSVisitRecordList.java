/*
 * Gson model for visit records: one group with a name and a total count as a string, split into
 * per-sales entries that each list their JsonVisitRecord items.
 */
package com.sytevio.siemens_sfll_app.common.okhttputils.modle;

import com.sytevio.siemens_sfll_app.bean.JsonBase;
import com.sytevio.siemens_sfll_app.bean.JsonVisitRecord;

import java.util.List;

public class JsonHSVisitRecordList extends JsonBase {
    public JsonVisitRecordGroups Data;

    public class JsonVisitRecordGroups {
        public String GroupName;//:"张三",

        public String VisitTotal;// "3",
        public List<JsonVisitRecordGroup> SalesList;
    }

    public class JsonVisitRecordGroup {
        public String SalesName;

        public List<JsonVisitRecord> DataList;

    }

}
