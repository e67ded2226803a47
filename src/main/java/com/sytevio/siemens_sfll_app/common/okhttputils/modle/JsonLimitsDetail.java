/*
 * Gson model whose Data is one LimitsDeatailBean object.
 */
package com.sytevio.siemens_sfll_app.common.okhttputils.modle;

import com.sytevio.siemens_sfll_app.bean.JsonBase;
import com.sytevio.siemens_sfll_app.bean.LimitsDeatailBean;

public class JsonLimitsDetail extends JsonBase {
	public LimitsDeatailBean Data;
}
