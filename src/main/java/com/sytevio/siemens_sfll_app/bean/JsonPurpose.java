package com.sytevio.siemens_sfll_app.bean;

/**
 * Value identifies the selected option; Text is only for display.
 */
public class JsonPurpose {
    public String Value;  //Select 一级列表ID
    public String Text;  //title
}
