/*
 * Gson model for checklist templates, built like the instance-category model: one company object
 * with a remark, submission ratio and template id, and named template categories holding their
 * item beans.
 */
package com.sytevio.siemens_sfll_app.common.okhttputils.modle;

import com.sytevio.siemens_sfll_app.bean.CheckListTemplateCategoryBean;
import com.sytevio.siemens_sfll_app.bean.JsonBase;

import java.util.List;

public class JsonCheckListTemplateCategorys extends JsonBase {

	public ChecklistTemplateCategoryGroups Data;

	public class ChecklistTemplateCategoryGroups {
		public String CompanyName;
		public String CompanyID;
		public String Remark;
		/**
		 * An int, so an absent ratio deserializes to 0.
		 */
		public int SubmissionRatio;
		public String ChecklistTemplateId;
		public List<ChecklistTemplateCategoryGroup> ChecklistTemplateCategorys;
	}

	public class ChecklistTemplateCategoryGroup {
		public String Name;// 公司C
		public String ChecklistTemplateCategoryId;
		public List<CheckListTemplateCategoryBean> ChecklistTemplateCategoryItems;
	}

}
