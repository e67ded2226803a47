/*
 * Gson model that groups InquiryBean lists under their CreateTime heading string.
 */
package com.sytevio.siemens_sfll_app.common.okhttputils.modle;

import com.sytevio.siemens_sfll_app.bean.InquiryBean;
import com.sytevio.siemens_sfll_app.bean.JsonBase;

import java.util.List;

public class JsonInquiryLIst extends JsonBase {
	public List<JsonInquiryGroup> Data;

	public class JsonInquiryGroup {
		public String CreateTime;//:"2017.3.2",
		public List<InquiryBean> List;
	}

}
