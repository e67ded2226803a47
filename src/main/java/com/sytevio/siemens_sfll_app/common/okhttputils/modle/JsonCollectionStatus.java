/*
 * Gson model whose Data is a single boolean flag; absent data reads as false.
 */
package com.sytevio.siemens_sfll_app.common.okhttputils.modle;

import com.sytevio.siemens_sfll_app.bean.JsonBase;

public class JsonCollectionStatus extends JsonBase {
	public boolean Data;
}
