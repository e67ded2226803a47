package com.sytevio.siemens_sfll_app.bean;

/**
 * StatusId and TypeId codes are matched as exact strings; "5" never equals "05".
 */
public class ApplicationAmountsBean {
    public String ApplicationAmountsId;
    public String CompanyName;
    public String Amount;
    public String StatusId; //状态(01:未提交通知;02:审核中;03:审核失败; 04:已取消; 05:审核成功; 06:担保函已上传; 07:担保函已收回)
    public String TypeId;  //类型(0:额度申请;1:项目额度;2:TP500)
}
