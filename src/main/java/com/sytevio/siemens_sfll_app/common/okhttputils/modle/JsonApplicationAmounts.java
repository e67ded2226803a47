/*
 * Gson model whose Data payload is a list of ApplicationAmountBean entries, alongside the JsonBase
 * fields.
 */
package com.sytevio.siemens_sfll_app.common.okhttputils.modle;

import com.sytevio.siemens_sfll_app.bean.ApplicationAmountBean;
import com.sytevio.siemens_sfll_app.bean.JsonBase;

import java.util.List;

public class JsonApplicationAmounts extends JsonBase {
	public List<ApplicationAmountBean> Data;
}
