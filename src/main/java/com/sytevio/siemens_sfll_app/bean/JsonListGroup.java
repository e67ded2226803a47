/*
 * Groups articles under one column, keeping private and public articles in separate lists that may
 * be empty.
 */
package com.sytevio.siemens_sfll_app.bean;

import java.util.List;

public class JsonListGroup {

    /**
     * Name : 矿山
     * PrivateArticleList : []
     * PublicArticleList : []
     * ColumnId : 01
     */

    public String Name;
    public String ColumnId;
    public List<JsonArticle> PrivateArticleList;
    public List<JsonArticle> PublicArticleList;
}
