/*
 * Holds one article summary for list display, plus ColumnName and ColumnId for the column that the
 * article is listed under.
 */
package com.sytevio.siemens_sfll_app.bean;

import java.io.Serializable;

/**
 * Serializable, so every field added here must itself be serializable or transient; all current
 * fields are strings.
 */
public class JsonListItem implements Serializable {

    /**
     * ArticleId : F150C2DE-A596-1AC1-E040-F10A1A056225
     * Title : 工程机械行业拾零
     * SubTitle :
     * Summary :
     * SummaryUrl :
     * Author :
     * PublishDate : 2011-9-1
     * BannerUrl :
     */

    public String ArticleId;
    public String Title;
    public String SubTitle;
    public String Summary;
    public String SummaryUrl;
    public String Author;
    public String PublishDate;
    public String BannerUrl;
    public String ColumnName;
    public String ColumnId;
}
