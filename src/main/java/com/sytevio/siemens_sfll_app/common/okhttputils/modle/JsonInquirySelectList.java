/*
 * Gson model whose Data is a flat, ungrouped list of InquiryBean entries.
 */
package com.sytevio.siemens_sfll_app.common.okhttputils.modle;

import com.sytevio.siemens_sfll_app.bean.InquiryBean;
import com.sytevio.siemens_sfll_app.bean.JsonBase;

import java.util.List;

public class JsonInquirySelectList extends JsonBase {
	public List<InquiryBean> Data;
}
