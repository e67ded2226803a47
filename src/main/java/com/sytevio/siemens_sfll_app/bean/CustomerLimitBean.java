/*
 * Holds one customer limit per business type, keeping the approved and available limits as decimal
 * text and ExpireDate as unparsed text.
 */
package com.sytevio.siemens_sfll_app.bean;

public class CustomerLimitBean {

    /**
     * BusinessTypeId : 20
     * ApprovedLimit : 50000.00
     * ExpireDate : 09/30/2016 00:00:00
     * BusinessTypeName : 项目额度
     * AvailableLimit : 50000.00
     */

    public String BusinessTypeId;
    public String ApprovedLimit;
    public String ExpireDate;
    public String BusinessTypeName;
    public String AvailableLimit;
}
