/*
 * Gson model whose Data payload is a list of CheckListTemplateBean entries.
 */
package com.sytevio.siemens_sfll_app.common.okhttputils.modle;

import com.sytevio.siemens_sfll_app.bean.CheckListTemplateBean;
import com.sytevio.siemens_sfll_app.bean.JsonBase;

import java.util.List;

public class JsonCheckListTempates extends JsonBase {
	public List<CheckListTemplateBean> Data;
}
