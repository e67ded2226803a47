/*
 * Gson model whose Data is an ArrayList of JsonCompany search results.
 */
package com.sytevio.siemens_sfll_app.common.okhttputils.modle;

import com.sytevio.siemens_sfll_app.bean.JsonBase;
import com.sytevio.siemens_sfll_app.bean.JsonCompany;

import java.util.ArrayList;

public class JsonSearchCompany extends JsonBase {
	public ArrayList<JsonCompany> Data;
}
