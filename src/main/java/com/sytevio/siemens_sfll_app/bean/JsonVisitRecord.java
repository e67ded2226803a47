package com.sytevio.siemens_sfll_app.bean;

import android.text.TextUtils;

public class JsonVisitRecord {

    /**
     * CompanyName : b7cd5274-2937-48f4-ac8d-ef31d06c0988
     * CompanyId : 6488f16a-827f-4a70-8414-6b9a697d082c
     * Id : 7E765A65-3043-D082-E040-F10A1A0561F7
     * IndustryName : 农牧林渔业6488f16a-827f-4a70-8414-6b9a697d082c
     * DateOfMeetting: "2015-09-16",
     * <p>
     * VisitId : 20150916001
     * DateOfMeetting : 2015-09-16
     * PlaceOfMeeting : fhht
     * Purpose : 01
     */

    public String CompanyName;
    public String CompanyId;
    public String Id;
    public String IndustryName;

    public String VisitId;
    /**
     * The sample key is spelled DateOfMeetting, so both spellings are kept as fields.
     */
    public String DateOfMeeting;   //月日时间
    public String DateOfMeetting;//月日时间
    public String PlaceOfMeeting;   //会面地点/目的
    public String Purpose;      //目的

    // Returns the meeting date, falling back to DateOfMeetting when DateOfMeeting is empty
    public String getDateOfMeeting() {
        // TextUtils.isEmpty treats null and "" alike; either one falls through to DateOfMeetting,
        // which may also be null.
        if (TextUtils.isEmpty(DateOfMeeting)) {
            return DateOfMeetting;
        } else {
            return DateOfMeeting;
        }
    }
}
