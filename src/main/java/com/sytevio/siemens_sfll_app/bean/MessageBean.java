/*
 * Holds the content of one message and its creation time as text.
 */
package com.sytevio.siemens_sfll_app.bean;

public class MessageBean {

    /**
     * Content : 测试在建工程
     * CreateTime : 2015-10-08 21:36
     */

    public String Content;
    public String CreateTime;
}
