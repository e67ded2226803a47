/*
 * Gson model whose Data is a list of MessageBean entries.
 */
package com.sytevio.siemens_sfll_app.common.okhttputils.modle;

import com.sytevio.siemens_sfll_app.bean.JsonBase;
import com.sytevio.siemens_sfll_app.bean.MessageBean;

import java.util.List;

public class JsonMessageList extends JsonBase {
	public List<MessageBean> Data;
}
