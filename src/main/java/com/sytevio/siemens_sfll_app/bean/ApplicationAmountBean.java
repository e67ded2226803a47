/*
 * Holds one application amount record as public String fields, with Amount as decimal text and
 * StatusId and TypeId as codes.
 */
package com.sytevio.siemens_sfll_app.bean;

public class ApplicationAmountBean {

    /**
     * ApplicationAmountId : F2A85A2A-6A72-7960-E040-F10A1A0562FA
     * CustomName :
     * Amount : 22.00
     * StatusId : 05
     * TypeName : 额度申请-二期
     * TypeId : 1
     */

    public String ApplicationAmountId;
    public String CustomName;
    public String Amount;
    public String StatusId;
    public String TypeName;
    public String TypeId;
}
