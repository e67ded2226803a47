package com.sytevio.siemens_sfll_app.bean;

/**
 * SubmissionRatio is a string such as "2/3", not a number, so split it on "/" to use either part.
 * FilePath and Remark may be null.
 */
public class CheckList {

    /**
     * CompanyName : ABC
     * CompanyId : E16D1E04-3E3F-EBE2-E040-F10A1A05469B
     * StatusId : 01
     * SubmissionRatio : 2/3
     * SubmissionTime: "2015-10-01 15:00",
     * <p>
     * ChecklistInstanceId : E16D4AE3-349C-EBE2-E040-F10A1A05469B
     * IndustryName : 工程机械
     * FilePath : null
     * Remark : null
     * Name : 工程机械_Checklist_表单_名称_3
     * CreateTime : 2015-09-12 04:00
     */

    public String CompanyName;
    public String CompanyId;
    public String StatusId;
    public String SubmissionRatio;
    public String SubmissionTime;
    public String ChecklistInstanceId;
    public String IndustryName;
    public String FilePath;
    public String Remark;
    public String Name;
    public String CreateTime;
}
