/*
 * Describes one column entry; ChildrenColumns is kept as raw text and is not parsed here.
 */
package com.sytevio.siemens_sfll_app.bean;

public class JsonColumns {
    /**
     * ArticleId :
     * Name : 推 荐
     * ColumnId : 00
     */

    public String ArticleId;
    public String Name;
    public String ColumnId;
    public String BannerUrl;
    public String IconUrl;
    public String Type;
    public String ChildrenColumns;
    /**
     * Defaults to false when the source does not set it, so columns count as non-company unless
     * marked.
     */
    public boolean isCompany = false;//是否是公司的专栏


}
