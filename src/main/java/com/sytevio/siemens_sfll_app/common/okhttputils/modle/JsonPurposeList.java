/*
 * Gson model whose Data is a list of JsonPurpose entries.
 */
package com.sytevio.siemens_sfll_app.common.okhttputils.modle;

import com.sytevio.siemens_sfll_app.bean.JsonBase;
import com.sytevio.siemens_sfll_app.bean.JsonPurpose;

import java.util.List;

public class JsonPurposeList extends JsonBase {

    public List<JsonPurpose> Data;

}
