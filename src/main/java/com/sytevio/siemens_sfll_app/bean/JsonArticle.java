package com.sytevio.siemens_sfll_app.bean;

import java.io.Serializable;

/**
 * Content holds HTML markup, so render it as HTML rather than plain text. SummaryUrl may be null,
 * and TopStatusId and Type compare as text.
 */
public class JsonArticle implements Serializable {

    /**
     * ArticleKeyword : W
     * Author :
     * ArticleId : F147629A-8E56-B5AB-E040-F10A1A056221
     * Content : <p>滚滚滚滚滚滚</p>
     * PublishDate : 2015-07-01 00:00:00
     * SummaryUrl : null
     * TopStatusId : 01
     * Title : 三方平台
     * SubTitle :
     * Summary : 更多知识
     * Type : 02
     * BannerUrl :
     */

    public String ArticleKeyword;
    public String Author;
    public String ArticleId;
    public String Content;
    public String PublishDate;
    public String SummaryUrl;
    public String TopStatusId;
    public String Title;
    public String SubTitle;
    public String Summary;
    public String Type;
    public String BannerUrl;
}
