/*
 * Holds the full detail of one visit: company, industry, meeting date and place, participants,
 * purpose code and attached images.
 */
package com.sytevio.siemens_sfll_app.bean;

import java.util.List;

public class JsonVisitDetail {
    public String CompanyID;//": "b7cd5274-2937-48f4-ac8d-ef31d06c0988",
    public String CompanyName;//": "b7cd5274-2937-48f4-ac8d-ef31d06c0988",
    public String CustomerAttendant;//": "客户接待人2",
    public String DateOfMeetting;//": "2015-10-09",
    public String DiscussionTopics;//": "谈话主题",
    public String VisitId;//": "89e38090-40e1-4c38-ab9b-a7162884b66f",
    public String IndustryName;//": "电器",
    public String IndustryId;//": "3",
    public String ProvinceName;//": "北京市",
    public String PlaceOfMeeting;//": "会面地点",
    public String Participants;//": "与会人员",
    public String Purpose;//": "02",  //目的 001 为其他
    /**
     * Each image resolves its display path through ImageFileBean.getImageUrl, which prefers a
     * local SavePath over Url.
     */
    public List<ImageFileBean> ImageList;
}
