/*
 * Gson model whose Data is a single InquiryDetailBean.
 */
package com.sytevio.siemens_sfll_app.common.okhttputils.modle;

import com.sytevio.siemens_sfll_app.bean.InquiryDetailBean;
import com.sytevio.siemens_sfll_app.bean.JsonBase;

public class JsonInquiryDetail extends JsonBase {
	public InquiryDetailBean Data;
}
