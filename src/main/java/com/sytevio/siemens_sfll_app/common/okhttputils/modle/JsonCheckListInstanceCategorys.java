/*
 * Gson model for one company's checklist instance: company fields, a remark, the submission ratio
 * and the template id, then named categories that each hold their item beans. Data is a single
 * object, not a list.
 */
package com.sytevio.siemens_sfll_app.common.okhttputils.modle;

import com.sytevio.siemens_sfll_app.bean.CheckListInstanceCategoryBean;
import com.sytevio.siemens_sfll_app.bean.JsonBase;

import java.util.List;

public class JsonCheckListInstanceCategorys extends JsonBase {

	public ChecklistInstanceCategoryGroups Data;

	public class ChecklistInstanceCategoryGroups {
		public String CompanyName;
		public String CompanyID;
		public String Remark;
		/**
		 * Parsed as an int, so an absent value reads as 0.
		 */
		public int SubmissionRatio;
		public String ChecklistTemplateId;
		public List<ChecklistInstanceCategoryGroup> ChecklistInstanceCategorys;
	}

	public class ChecklistInstanceCategoryGroup {
		public String ChecklistInstanceCategoryId;
		public String Name;// 公司C
		public List<CheckListInstanceCategoryBean> ChecklistInstanceCategoryItems;
	}

}
