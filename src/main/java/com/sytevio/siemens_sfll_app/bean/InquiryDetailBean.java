package com.sytevio.siemens_sfll_app.bean;

/**
 * Amount is text such as "240000.00"; Remark and CustomName may be empty.
 */
public class InquiryDetailBean {

    /**
     * Remark :
     * CreateTime : 2015-09-21 23:04
     * Amount : 240000.00
     * Industry : 石油
     * CustomName :
     * Product : 设备
     */

    public String Remark;
    public String CreateTime;
    public String Amount;
    public String Industry;
    public String CustomName;
    public String Product;
}
