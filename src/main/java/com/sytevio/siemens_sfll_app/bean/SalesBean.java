/*
 * Holds one salesperson option as a Value id and a Text label.
 */
package com.sytevio.siemens_sfll_app.bean;

public class SalesBean {

    /**
     * Value : ff192768-3358-4556-9878-f868b0538140
     * Text :
     */

    public String Value;
    public String Text;
}
