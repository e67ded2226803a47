/*
 * Gson model for checklist instances grouped under a Letter and Date heading, each group holding
 * its CheckList entries.
 */
package com.sytevio.siemens_sfll_app.common.okhttputils.modle;

import com.sytevio.siemens_sfll_app.bean.CheckList;
import com.sytevio.siemens_sfll_app.bean.JsonBase;

import java.util.List;

public class JsonCheckList extends JsonBase {
	public List<JsonCheckListdGroup> Data;

	public class JsonCheckListdGroup {
		public String Letter;
		public String Date;
		public List<CheckList> ChecklistInstanceOutput;

	}

}
