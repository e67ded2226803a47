package com.sytevio.siemens_sfll_app.bean;

/**
 * All values are text; TotalLeaseAmount and IRRForApproval, such as "0.00", need parsing before
 * any arithmetic.
 */
public class CalculatorItemBean {

    /**
     * TotalLeaseAmount : 120.00
     * Id : F269BECC-20E7-9323-E040-F10A1A05629E
     * ProjectOrCustomer : cc
     * SalesName : test111
     * IRRForApproval : 0.00
     * CalculatorTypeId : 1
     * CreateDate : 2015-08-31
     * CalculatorTypeName : 核寿照安二期
     */

    public String TotalLeaseAmount;
    public String Id;
    public String ProjectOrCustomer;
    public String SalesName;
    public String IRRForApproval;
    public String CalculatorTypeId;
    public String CreateDate;
    public String CalculatorTypeName;
}
