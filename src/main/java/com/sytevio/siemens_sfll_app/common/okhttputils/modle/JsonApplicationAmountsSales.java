/*
 * Gson model that groups ApplicationAmountsBean lists under a date or province heading.
 */
package com.sytevio.siemens_sfll_app.common.okhttputils.modle;

import android.text.TextUtils;

import com.sytevio.siemens_sfll_app.bean.ApplicationAmountsBean;
import com.sytevio.siemens_sfll_app.bean.JsonBase;

import java.util.List;

public class JsonApplicationAmountsSales extends JsonBase {
	public List<ApplicationAmountsGroup> Data;

	public class ApplicationAmountsGroup {
		public String Date;//:"2016.5",

		public String Province;// "上海",
		public List<ApplicationAmountsBean> ApplicationAmountsOutput;
		/**
		 * Picks a heading: Date if it is non-empty, else Province, else an empty string; for
		 * example, an empty Date with Province set yields the province.
		 */
		public String getTitle() {
			if(!TextUtils.isEmpty(Date)){
				return Date;
			}else if(!TextUtils.isEmpty(Province)){
				return Province;
			}else{
				return "";
			}
		}
	}

}
