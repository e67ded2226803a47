/*
 * Holds a company's id, name, province and address; Address may be null.
 */
package com.sytevio.siemens_sfll_app.bean;

public class JsonCompany {
    public String CompanyID;//": "1E85EEAD-149C-4C5B-A304-469342373376",
    public String CompanyName;
    public String ProvinceId;//": "2",
    public String ProvinceName;//": "北京市",
    public String Address;//": null
}
