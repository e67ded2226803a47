/*
 * Holds one column's id, title and banner image URL.
 */
package com.sytevio.siemens_sfll_app.bean;

public class JsonColumn {

    /**
     * ColumnId : 05
     * BannerUrl :
     * Title : 收藏该栏目
     */

    public String ColumnId;
    public String BannerUrl;
    public String Title;
}
