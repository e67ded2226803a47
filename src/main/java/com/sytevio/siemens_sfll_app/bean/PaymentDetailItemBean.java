/*
 * Holds one scheduled payment row.
 */
package com.sytevio.siemens_sfll_app.bean;

public class PaymentDetailItemBean {

    /**
     * Status : 未付
     * Amount : 12000.00
     * Duedate : 01/01/2016
     * PaymentNo : 1
     */

    public String Status;
    public String Amount;
    public String Duedate;
    public String PaymentNo;

    /**
     * Client-side display state; it starts false for each new instance.
     */
    public boolean isShow = false;//标记当前item是否显示



}
