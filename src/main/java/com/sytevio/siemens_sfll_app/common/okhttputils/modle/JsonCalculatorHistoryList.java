/*
 * Gson model for calculator history, grouped under a heading with their CalculatorItemBean rows.
 */
package com.sytevio.siemens_sfll_app.common.okhttputils.modle;

import android.text.TextUtils;

import com.sytevio.siemens_sfll_app.bean.CalculatorItemBean;
import com.sytevio.siemens_sfll_app.bean.JsonBase;

import java.util.List;

public class JsonCalculatorHistoryList extends JsonBase {
	public List<CalculatorHistoryGroup> Data;

	public class CalculatorHistoryGroup {
		public String SalesName;//:"帖子1",
		public String ProjectOrCustomer;// 公司C
		public String ViewContent;
		public List<CalculatorItemBean> DataList;

		/**
		 * The heading falls back in order through SalesName, ViewContent and ProjectOrCustomer,
		 * then an empty string; a group with only ProjectOrCustomer set shows that value.
		 */
		public String getTitle() {
			if (!TextUtils.isEmpty(SalesName)) {
				return SalesName;
			} else if (!TextUtils.isEmpty(ViewContent)) {
				return ViewContent;
			} else if (!TextUtils.isEmpty(ProjectOrCustomer)) {
				return ProjectOrCustomer;
			} else {
				return "";
			}
		}
	}

}
