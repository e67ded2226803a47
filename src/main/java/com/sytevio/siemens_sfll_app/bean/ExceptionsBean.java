/*
 * Pairs a mobile agreement id with its agreement text, both as strings.
 */
package com.sytevio.siemens_sfll_app.bean;

public class ExceptionsBean {
    public String MobileAgreementId;
    public String Agreement;
}
