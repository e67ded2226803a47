/*
 * Holds one company's payment totals, with each amount kept as text.
 */
package com.sytevio.siemens_sfll_app.bean;

public class SumPaymentBean {
    public String AmountToBeSettled;    //待结算款
    public String UndueRent;            //未到期租金
    public String SumAmount;             //结算去和回收额度
    public String CompanyName;             //公司名称
}
