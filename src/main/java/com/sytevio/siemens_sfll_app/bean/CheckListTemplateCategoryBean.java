package com.sytevio.siemens_sfll_app.bean;

/**
 * IsSubmit reads false unless set; SelectedTime and Name may be empty.
 */
public class CheckListTemplateCategoryBean {

    /**
     * IsSubmit : true
     * Request : null
     * Name :
     * SelectedTime :
     * ChecklistTemplateCategoryItemId : 2BDCE8BD-6193-45F9-A5FA-C259096EA31B
     */

    public boolean IsSubmit;
    public String Request;
    public String Name;
    public String SelectedTime;
    public String ChecklistTemplateCategoryItemId;
}
