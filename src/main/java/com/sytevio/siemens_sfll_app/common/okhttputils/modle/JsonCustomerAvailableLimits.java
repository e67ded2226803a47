/*
 * Gson model holding a company name and its list of CustomerLimitBean entries inside one Data
 * object.
 */
package com.sytevio.siemens_sfll_app.common.okhttputils.modle;

import com.sytevio.siemens_sfll_app.bean.CustomerLimitBean;
import com.sytevio.siemens_sfll_app.bean.JsonBase;

import java.util.List;

public class JsonCustomerAvailableLimits extends JsonBase {
	public CustomerAvailableLimits Data;

	public class CustomerAvailableLimits {
		public String CompanyName;
		public List<CustomerLimitBean> CustomerAvailableLimits;
	}
}
