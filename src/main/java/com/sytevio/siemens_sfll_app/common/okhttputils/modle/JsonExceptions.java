/*
 * Gson model whose Data is one ExceptionsBean object.
 */
package com.sytevio.siemens_sfll_app.common.okhttputils.modle;

import com.sytevio.siemens_sfll_app.bean.ExceptionsBean;
import com.sytevio.siemens_sfll_app.bean.JsonBase;

public class JsonExceptions extends JsonBase {
	public ExceptionsBean Data;
}
