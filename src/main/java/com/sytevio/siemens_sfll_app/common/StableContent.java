/*
 * Holds the server's absolute page addresses, the relative API paths and two regular expressions
 * for checking input. Every value is a compile-time constant, so Java copies it into each class
 * that reads it, and a change takes effect there only after that class is recompiled. API paths
 * have no leading slash while BASE_URL ends with one, so BASE_URL + GET_HOME ends in
 * api/Home/GetHome with a single separator.
 */
package com.sytevio.siemens_sfll_app.common;

public class StableContent {

    /**
     * The trailing slash is the only separator between this base and any path below; without it,
     * api would run into the controller name, as in apiHome/GetHome.
     */
    public static final String BASE_URL = "https://www.app-host.example/SFLLAPP/api/";
    public static final String HTML_VISIT_RECORD_REPORT_BASE = "https://www.app-host.example/SFLLAPP/chats/";

    /**
     * Each report address is the chats base plus a file name, ending for example in
     * chats/SM_Sales.html. These are already full addresses, so putting BASE_URL in front of them
     * would give a broken address.
     */
    public static final String HTML_VISIT_RECORD_REPORT_HS_SALES_GROUP_MOUTH = HTML_VISIT_RECORD_REPORT_BASE +
            "HS_SalesGroupMonth.html";
    public static final String HTML_VISIT_RECORD_REPORT_HS_SALES_GROUP = HTML_VISIT_RECORD_REPORT_BASE +
            "HS_SalesGroup.html";
    public static final String HTML_VISIT_RECORD_REPORT_HS_INDUSTRY = HTML_VISIT_RECORD_REPORT_BASE +
            "HS_Industry.html";
    public static final String HTML_VISIT_RECORD_REPORT_SM_PURPOSE = HTML_VISIT_RECORD_REPORT_BASE +
            "SM_Purpose.html";
    public static final String HTML_VISIT_RECORD_REPORT_SM_SALES = HTML_VISIT_RECORD_REPORT_BASE + "SM_Sales.html";
    public static final String HTML_VISIT_RECORD_REPORT_SM_SALES_MOUTH = HTML_VISIT_RECORD_REPORT_BASE +
            "SM_SalesMonth.html";

    /**
     * The two literals join into a base ending in /#/, so each calculator suffix lands in the URL
     * fragment: URL_CALCULATOR_RENTAL ends in #/standard/Rental. Browsers do not send the fragment
     * in the HTTP request, so every calculator address requests the same page and only the part
     * after # differs.
     */
    public static final String URL_CALCULATOR_BASE = "https://www.app-host.example/SFLLAPP/calculators" +
            "/#/";
    // 客户计算器
    public static final String URL_CALCULATOR_NFLG = URL_CALCULATOR_BASE + "NFLG";
    // 租赁计算机地址
    public static final String URL_CALCULATOR_RENTAL = URL_CALCULATOR_BASE + "standard/Rental";
    // 客户计算器
    public static final String URL_CALCULATOR_KM = URL_CALCULATOR_BASE + "KM";
    // 银行计算器
    public static final String URL_CALCULATOR_IN = URL_CALCULATOR_BASE + "IN";
    // 混合计算器
    public static final String URL_CALCULATOR_HC = URL_CALCULATOR_BASE + "HC";
    // 厂商加息利率计算器
    public static final String URL_CALCULATOR_HC_STF = URL_CALCULATOR_BASE + "HC_STF";

    /**
     * Ends in id=, so the article id is appended directly after it with no further separator.
     */
    public static final String GET_ARTICLE_DETAIL = "https://www.app-host.example/SFLLAPP/article.html?id=";

    // 登陆注册模块
    public static final String POST_SFLL_LOGIN = "Mobile/SFLLLogin";
    public static final String POST_SFLL_REGISTER = "Mobile/SFLLRegister";

    /**
     * The POST_ and GET_ prefixes are only part of the names; no string here carries an HTTP
     * method, which is chosen where the path is sent.
     */
    public static final String POST_VANDOR_PASSWORD_LOGIN = "Mobile/VendorLogin";

    public static final String POST_VANDOR_SMS_LOGIN = "Mobile/VendorSMSLogin";

    public static final String POST_CUSTOMER_PASSWORD_LOGIN = "Mobile/CustomerLogin";

    public static final String POST_CUSTOMER_SMS_LOGIN = "Mobile/CustomerSMSLogin";

    public static final String POST_MOBILE_GET_CODE = "Mobile/SendVCode";

    public static final String POST_CUSTOMER_REGISTER = "Mobile/CustomerRegister";

    public static final String POST_VENDOR_REGISTER = "Mobile/VendorRegister";

    /**
     * Unlike its neighbours, this path is under Sales rather than Mobile.
     */
    public static final String POST_FORGET_PASSWORD_EMAIL_AUTHORIZE = "Sales/ForgetPasswordEmailAuthorize";

    public static final String POST_FILE_UPLOAD = "Mobile/FileUpload";

    // 用户中心模块
    public static final String CHANGE_DISPLAY_NAME = "Account/ChangeDisplayName";
    public static final String CHANGE_PASSWORD = "Account/ChangePassword";

    public static final String GET_CRM_PROJECT = "CRM/SelfProjectForMobile";
    public static final String GET_HOME = "Home/GetHome";
    public static final String GET_TODO_TIEM_COUNT = "Home/GetToDoItemCount";
    public static final String GET_HS_VISIT_RECORD_LIST_FOR_MOBILE = "CRM/HSViewVisitRecordListForMobile";

    // 询价
    public static final String GET_INQUIRY_GROUP_BY_CREATETIME = "Inquiry/GetInquiryGroupByCreateTime";
    public static final String GET_INQUIRY_DETAIL = "Inquiry/GetInquiryDetail";
    public static final String POST_SALES_CLOSE_INQUIRY_BY_ID = "Inquiry/SalesCloseInquiryByID";
    public static final String POST_VENDOR_SALES_SUBMIT_INQUIRY = "Inquiry/VendorSalesSubmitInquiry";

    // 资讯和解决方案
    public static final String GET_COLUMN_LIST = "Article/GetArticles";
    public static final String GET_VIEW_ARTICLE_COLLECTION = "Article/ViewArticleCollectionList";
    public static final String GET_JUDGMENT_AETICLE_COLLECTION = "Article/JudgmentArticleCollection";
    public static final String POST_ADD_ACTICLE_COMMENTS = "ArticleComments/AddArticleComments";
    public static final String POST_ADD_ACTICLE_COLLECTION = "Article/SubmitArticleCollection";
    public static final String POST_DELETE_ACTICLE_COLLECTION = "Article/DeleteArticleCollection";
    public static final String GET_ARTICLES_AND_ITEMS = "Article/GetArticlesAndItems";

    // 消息
    public static final String GET_MESSAGE_LIST = "Message/MobileGet";
    public static final String GET_NEW_MESSAGEG = "Message/NewMessage";
    public static final String POST_ADD_LEAVE_COMMENTS = "LeaveComments/AddLeaveComments";

    // 公司信息
    public static final String GET_COMPANY_LIST = "Home/GetCompanyInformation";
    public static final String GET_VIEW_ARTICLE_BY_COLUMNID = "Home/ViewAritcleByColumnIdForMobile";
    public static final String GET_SOLUTION_LIST_ = "Home/GetColumnAndArticle";

    // 我的客户
    public static final String GET_SEARCH_COMPANY = "Company/GetCompanyBySales";

    // 拜访记录
    public static final String GET_VISIT_RECORD = "CRM/GetCRMVisitRecord";
    public static final String GET_VISIT_REQUEST_DESCRIPTION = "Industry/GetVisitRecordRequestDescription";
    public static final String GET_PROVINCES = "Province/GetProvinces";
    public static final String GET_INDUSTRIES = "Industry/GetIndustries";
    public static final String GET_INDUSTRIES_DIC = "Industry/GetIndustryDic";
    public static final String GET_VISIT_PURPOSES = "VisitPurpose/GetVisitPurposes";

    public static final String POST_SAVE_VISIT_RECORD = "CRM/SaveVisitRecord";
    public static final String POST_SUBMIT_VISIT_RECORD = "CRM/SubmitVisitRecord";
    public static final String GET_SALES_VISIT_GROUP_BY_PROVINCE = "CRM/GetSalesVisitRecordGroupByProvince";
    public static final String GET_SALES_VISIT_GROUP_BY_DATE = "CRM/GetSalesVisitRecordGroupByDateOfMeeting";
    public static final String CRM_SM_SALES_VISIT_RECORD_BY_DATE = "CRM/GetSMSalesVisitRecordByDate";
    /**
     * These four SalesManagerViewMy paths differ from the View paths below; the two groups share
     * suffixes but are separate endpoints.
     */
    public static final String GET_HS_STF_CALCULATOR_LIST_TO_MOBILE = "Calculator/SalesManagerViewMySTFListForMobile";
    public static final String GET_HS_FORFEITING_IN_LIST_TO_MOBILE = "Calculator/SalesManagerViewMyForfeitingINListForMobile";
    public static final String GET_HS_FORFEITING_HC_LIST_TO_MOBILE = "Calculator/SalesManagerViewMyForfeitingHCListForMobile";
    public static final String GET_HS_STANDAR_LIST_TO_MOBILE = "Calculator/SalesManagerViewMyStandardListForMobile";

    public static final String GET_VIEW_FORFEITING_IN_LIST_TO_MOBILE = "Calculator/ViewForfeitingINListToMobile";
    public static final String GET_VIEW_STANDAR_LIST_TO_MOBILE = "Calculator/ViewStandardListToMobile";
    public static final String GET_VIEW_STF_CALCULATOR_LIST_TO_MOBILE = "Calculator/ViewSTFCalculatorListToMobile";
    public static final String GET_VIEW_FORFEITING_HC_LIST_TO_MOBILE = "Calculator/ViewForfeitingHCListToMobile";

    /**
     * Each of these repeats a path above: NORMAL equals GET_VIEW_STANDAR_LIST_TO_MOBILE, HC equals
     * GET_VIEW_FORFEITING_HC_LIST_TO_MOBILE, IN equals GET_VIEW_FORFEITING_IN_LIST_TO_MOBILE and
     * HC_STF equals GET_VIEW_STF_CALCULATOR_LIST_TO_MOBILE. Editing one of a pair leaves the other
     * pointing at the old endpoint.
     */
    public static final String GET_TEAM_CALCULATOR_HISTORY_NORMAL = "Calculator/ViewStandardListToMobile";
    public static final String GET_TEAM_CALCULATOR_HISTORY_HC = "Calculator/ViewForfeitingHCListToMobile";
    public static final String GET_TEAM_CALCULATOR_HISTORY_IN = "Calculator/ViewForfeitingINListToMobile";
    public static final String GET_TEAM_CALCULATOR_HISTORY_HC_STF = "Calculator/ViewSTFCalculatorListToMobile";

    public static final String POST_ADD_CHECKLIST_INSTANCE = "ChecklistInstance/AddChecklistInstance";
    /**
     * This path targets the EditChecklistInstanceIds action, which is a different action from the
     * category edit in POST_EDIT_CHECKLIST_INSTANCE.
     */
    public static final String POST_EDIT_CHECKLIST = "ChecklistInstance/EditChecklistInstanceIds";

    public static final String GET_SALES_CHECKLIST_BY_LETTER = "ChecklistInstance/GetSalesChecklistInstancesByLetter";
    public static final String GET_SALES_CHECKLIST_BY_DATE = "ChecklistInstance/GetSalesChecklistInstancesByDate";

    public static final String GET_CHECKLIST_TEMPLATES_CATEGORYS = "ChecklistTemplateCategory/GetChecklistTemplateCategorys";
    public static final String GET_CHECKLIST_TEMPLATES = "ChecklistTemplate/GetChecklistTemplates";
    public static final String GET_CHECKLIST_TEMPLATES_BY_SALES = "ChecklistTemplate/GetChecklistTemplatesBySales";
    public static final String GET_CHECKLIST_TEMPLATES_BY_CUSTOME = "ChecklistTemplate/GetChecklistTemplatesByCustomer";
    public static final String GET_CHECKLIST_INSTANCE_CATEGORYS = "ChecklistInstanceCategory/GetChecklistInstanceCategorys";

    /**
     * Goes to the ChecklistInstanceCategory controller, not ChecklistInstance, even though the
     * name says instance.
     */
    public static final String POST_EDIT_CHECKLIST_INSTANCE = "ChecklistInstanceCategory/EditChecklistInstanceCategorys";
    public static final String POST_DELETE_VISIT_RECORD = "CRM/DeleteVisitRecord";

    // 客户追信
    public static final String GET_ALL_SALES_GROUP_MESSAGE = "CRM/ViewAllSalesGroupMessage";

    public static final String GET_SUM_PAYMENT = "Payment/GetSumPayment";
    public static final String GET_ALL_SUM_PAYMENT = "Payment/GetAllSumPayment";
    public static final String GET_PAYMENT = "Payment/GetPayment";

    public static final String GET_SALES = "Sales/GetSales";
    public static final String GET_CRM_TEAM_PROJECT = "CRM/ViewCRMProjectsForMobile";

    /**
     * This is the singular GetApplicationAmount; GET_APP_LICATION_AMOUNT below is the plural
     * GetApplicationAmounts, so the two names reach different actions.
     */
    public static final String GET_APPLICATION_AMOUNT = "ApplicationAmount/GetApplicationAmount";
    public static final String POST_APPLICATION_AMOUNT_STATUS_ID = "ApplicationAmount/EditApplicationAmountStatusId";
    /**
     * The split literals join at compile time into
     * ApplicationAmount/GetApplicationAmountsByProvince.
     */
    public static final String GET_APPLICATION_AMOUNTS_BY_PROVINCE = "ApplicationAmount" +
            "/GetApplicationAmountsByProvince";
    public static final String GET_APP_LICATION_AMOUNT = "ApplicationAmount/GetApplicationAmounts";
    public static final String POST_ADD_APPLICATION_AMOUNT = "ApplicationAmount/AddApplicationAmount";
    public static final String GET_APPLICATION_AMOUNTS_BY_DATE = "ApplicationAmount/GetApplicationAmountsByDate";

    public static final String GET_CUSTOMER_AVAIABLE_LIMITS = "CustomerAvailableLimit/GetCustomerAvailableLimits";

    /**
     * Matches exactly eleven digits with 1 as the first: 10000000000 matches, while ten or twelve
     * digits, a leading 2, spaces or a +86 prefix fail. The ^ and $ anchors also make a partial
     * find inside longer text fail.
     */
    public static final String PHONE_RULE = "^(1[0-9]{10})$";
    public static final String EMAIL_RULE = "^[a-zA-Z0-9_.-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*\\.[a-zA-Z0-9]{2,6}$";

}
