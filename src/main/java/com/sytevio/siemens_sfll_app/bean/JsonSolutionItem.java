/*
 * Holds one solution column, with its descriptive text fields and the articles listed under it.
 * The sample above shows the nested shape: Articles arrives as a JSON array whose elements carry
 * every JsonArticle field, several of them as empty strings.
 */
package com.sytevio.siemens_sfll_app.bean;

import java.util.List;

public class JsonSolutionItem {


    /**
     * Articles : [{"ArticleKeyword":"","Author":"","ArticleId":"F3BEE3D4-8DAD-63F1-E040-F10A1A0562F0","Content":"","PublishDate":"2015-09-07 00:00:00","SummaryUrl":"","TopStatusId":"02","Title":"周相入品","SubTitle":"","Summary":"","Type":"","BannerUrl":""},{"ArticleKeyword":"","Author":"","ArticleId":"e78607db-8bd3-4483-8ddc-3e4443590002","Content":"","PublishDate":"2015-07-23 00:00:00","SummaryUrl":"","TopStatusId":"02","Title":"测试发布信息图片","SubTitle":"","Summary":"","Type":"","BannerUrl":""},{"ArticleKeyword":"","Author":"","ArticleId":"F1479E73-A333-A347-E040-F10A1A056221","Content":"","PublishDate":"2015-07-01 00:00:00","SummaryUrl":"","TopStatusId":"02","Title":"自建平台","SubTitle":"","Summary":"","Type":"","BannerUrl":""},{"ArticleKeyword":"","Author":"","ArticleId":"CA6ABB97-CA4A-4FF2-8157-44FA0DF11AF9","Content":"","PublishDate":"2015-07-14 00:00:00","SummaryUrl":"","TopStatusId":"02","Title":"车险解决方案","SubTitle":"","Summary":"","Type":"","BannerUrl":""}]
     * SummaryUrl :
     * Title : aaa
     * SubTitle : cc
     * Summary : GGG超过SKR
     * Type : 02
     * IconUrl :
     * ColumnId : 01
     * Name : me
     */

    public String SummaryUrl;
    public String Title;
    public String SubTitle;
    public String Summary;
    public String Type;
    public String IconUrl;
    public String ColumnId;
    public String Name;
    /**
     * Each element is a full JsonArticle, so changing JsonArticle's fields changes what every
     * entry in this list holds.
     */
    public List<JsonArticle> Articles;


}
