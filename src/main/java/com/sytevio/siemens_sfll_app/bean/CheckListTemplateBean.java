package com.sytevio.siemens_sfll_app.bean;

/**
 * SubmissionRatio is text such as "0/3"; FilePath may be null.
 */
public class CheckListTemplateBean {

    /**
     * FilePath : null
     * ChecklistTemplateId : E16D1E04-2E6C-EBE2-E040-F10A1A05469B
     * SubmissionRatio : 0/3
     * Name : 工程机械_Checklist_表单_名称_1
     */

    public String FilePath;
    public String ChecklistTemplateId;
    public String SubmissionRatio;
    public String Name;
}
