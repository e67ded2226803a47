/*
 * Holds the payment summary figures for one contract, all as unparsed strings, including the start
 * and end dates.
 */
package com.sytevio.siemens_sfll_app.bean;

public class PaymentBean {
    public String Num;//": "创建不同类别付款信息的最终找回率",
    public String AllNum;
    public String UndueRent;  //此处显示正在计算
    public String SumAmount;
    public String NumAmount;
    public String ContractNo;
    public String EndDate;
    public String StartDate;
    public String BPNo;
    public String ActivationNo;
}
