/*
 * Holds one checklist instance category item; IsSubmit is the only boolean field, and Request,
 * Name and SelectedTime may arrive empty or null.
 */
package com.sytevio.siemens_sfll_app.bean;

public class CheckListInstanceCategoryBean {

    /**
     * IsSubmit : true
     * Request : null
     * Name :
     * SelectedTime : 2015-10-02 16:29
     * ChecklistInstanceCategoryItemId : 3FDB37AA-2DE4-43AF-8AA2-CCB5A511AB27
     */

    public boolean IsSubmit;
    public String Request;
    public String Name;
    public String SelectedTime;
    public String ChecklistInstanceCategoryItemId;
}
