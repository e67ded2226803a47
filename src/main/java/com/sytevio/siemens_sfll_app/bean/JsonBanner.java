/*
 * Holds one banner entry with its id, name and image URL, plus a ReferenceId that links it to
 * another record.
 */
package com.sytevio.siemens_sfll_app.bean;

public class JsonBanner {

    /**
     * BannerId : BE82B154-C1B8-4B7C-8650-F3D002CBFD54
     * Name :
     * ReferenceId : B2D4EB7D-E5E3-4E79-A7AF-8FA03C0EA0D1
     * BannerUrl :
     */

    public String BannerId;
    public String Name;
    public String ReferenceId;
    public String BannerUrl;
}
