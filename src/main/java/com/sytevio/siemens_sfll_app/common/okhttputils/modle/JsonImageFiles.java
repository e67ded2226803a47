/*
 * Gson model whose Data is one ImageFileBean object.
 */
package com.sytevio.siemens_sfll_app.common.okhttputils.modle;

import com.sytevio.siemens_sfll_app.bean.ImageFileBean;
import com.sytevio.siemens_sfll_app.bean.JsonBase;

public class JsonImageFiles extends JsonBase {
	public ImageFileBean Data;
}
