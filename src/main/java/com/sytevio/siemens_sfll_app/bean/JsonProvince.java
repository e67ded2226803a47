/*
 * Holds one province as a Value code and a display Text.
 */
package com.sytevio.siemens_sfll_app.bean;

public class JsonProvince {

    /**
     * Value : 2
     * Text : 北京市
     */

    public String Value;
    public String Text;
}
