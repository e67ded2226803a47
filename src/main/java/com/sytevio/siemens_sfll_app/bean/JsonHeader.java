/*
 * Carries the same status fields as JsonBase, but with lowercase names and no success check.
 */
package com.sytevio.siemens_sfll_app.bean;

public class JsonHeader {

    /**
     * statusCode : 00
     * token :
     * message : null
     * success : 1
     */

    public String statusCode;
    public String token;
    public String message;
    public String success;
}
