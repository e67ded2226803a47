/*
 * Company-information list: a MySimpleList that requests Home/GetCompanyInformation, adding the
 * column id as ColumnId.
 */
package com.sytevio.siemens_sfll_app.ui.common.list;

import com.sytevio.siemens_sfll_app.common.okhttputils.ApiConfig;

public class CompanyList extends MySimpleList {

    @Override
    protected String getUrl() {
        return ApiConfig.getUrl("Home/GetCompanyInformation");
    }

    @Override
    public void addParam() {
        param.put("ColumnId", belongId);
    }
}
