package com.sytevio.siemens_sfll_app.bean;

/**
 * Status and StatusId are separate fields; compare codes by exact string, such as "01".
 */
public class InquiryBean {

    /**
     * Industry : 矿山
     * Amount : 0.00
     * StatusId : 01
     * CustomName : ccwtest1
     * IndustryId : FBDCCFCA-162C-F35E-E040-F10A1A05629D
     * ID : E16A0DEB-8DD9-8E7B-E040-F10A1A05469D
     * Status : 0x
     * IndustryName : test1
     */

    public String Industry;
    public String Amount;
    public String StatusId;
    public String CustomName;
    public String IndustryId;
    public String ID;
    public String Status;
    public String IndustryName;
}
