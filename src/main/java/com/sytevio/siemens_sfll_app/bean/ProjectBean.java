package com.sytevio.siemens_sfll_app.bean;

/**
 * ProjectStatus is a zero-padded text code such as "01"; compare it as a string.
 */
public class ProjectBean {

    /**
     * CompanyName : 一期Company_54748
     * ProjectNumber : 项目编号_348423
     * BEBAS : BEBAS_50468
     * ProjectId : 1 项目ID
     * ProjectStatus : 01
     * ProjectType : test项目选择12
     */

    public String CompanyName;
    public String ProjectNumber;
    public String BEBAS;
    public String ProjectId;
    public String ProjectStatus;
    public String ProjectType;
}
