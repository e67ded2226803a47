/*
 * Holds one team project's id, company, type name and BEBAS.
 */
package com.sytevio.siemens_sfll_app.bean;

public class TeamProjectBean {
    public String Id;
    public String CompanyName;
    public String TypeName;
    public String BEBAS;
}
