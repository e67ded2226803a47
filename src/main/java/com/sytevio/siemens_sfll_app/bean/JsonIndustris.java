package com.sytevio.siemens_sfll_app.bean;

/**
 * Value is the id and Text is the label shown.
 */
public class JsonIndustris {

    /**
     * Value : F162530D-4616-244E-E040-F10A1A05629A
     * Text : test1
     */

    public String Value;
    public String Text;
}
