/*
 * Gson model whose Data is a list of SalesBean entries.
 */
package com.sytevio.siemens_sfll_app.common.okhttputils.modle;

import com.sytevio.siemens_sfll_app.bean.JsonBase;
import com.sytevio.siemens_sfll_app.bean.SalesBean;

import java.util.List;

public class JsonSalesList extends JsonBase {
    public List<SalesBean> Data;
}
