/*
 * Holds one mutable, process-wide debug switch, true unless reassigned.
 */
package com.sytevio.siemens_sfll_app.common;

public class GlobalResources {

    public static  boolean debug = true;

}
