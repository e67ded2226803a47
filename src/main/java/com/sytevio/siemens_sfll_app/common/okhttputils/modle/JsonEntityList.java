/*
 * Gson list model whose Data is a list of JsonListItem entries, alongside the JsonBase fields.
 */
package com.sytevio.siemens_sfll_app.common.okhttputils.modle;

import com.sytevio.siemens_sfll_app.bean.JsonBase;
import com.sytevio.siemens_sfll_app.bean.JsonListItem;

import java.util.List;

/**
 * 列表数据的Json实体类
 */

public class JsonEntityList extends JsonBase {

	public List<JsonListItem> Data;

}
