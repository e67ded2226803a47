/*
 * Holds one limit record; Amount, ApprovedLimit and AvailableLimit are decimal text, so any
 * arithmetic needs parsing first.
 */
package com.sytevio.siemens_sfll_app.bean;

public class LimitsDeatailBean {
    public String TypeId;//": "2",  //类型(0:额度申请;1:项目额度;2:TP500)
    public String Amount;//": "3450.00",
    public String StatusId;//": "05",  // 状态(01:未提交;02: 审核中;03:审核失败; 04:已取消; 05:审核成功; 06:担保函已上传; 07:担保函已收回)
    public String ApprovedLimit;//": "22.00",
    public String AvailableLimit;//": "22.00"
    public String CreateTime;//":" 2016-2-4
    public String Remarks;
    /**
     * Display name for the code held in TypeId.
     */
    public String TypeName;//类型(0:额度申请;1:项目额度;2:TP500)
}
