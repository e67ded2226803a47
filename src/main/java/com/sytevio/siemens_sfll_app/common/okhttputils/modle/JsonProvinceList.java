/*
 * Gson model whose Data is a list of JsonProvince entries.
 */
package com.sytevio.siemens_sfll_app.common.okhttputils.modle;

import com.sytevio.siemens_sfll_app.bean.JsonBase;
import com.sytevio.siemens_sfll_app.bean.JsonProvince;

import java.util.List;

public class JsonProvinceList extends JsonBase {
	public List<JsonProvince> Data;
}
