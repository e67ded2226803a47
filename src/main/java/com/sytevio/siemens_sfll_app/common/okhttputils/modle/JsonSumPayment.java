/*
 * Reply that adds one SumPaymentBean under Data to the shared JsonBase fields.
 */
package com.sytevio.siemens_sfll_app.common.okhttputils.modle;

import com.sytevio.siemens_sfll_app.bean.JsonBase;
import com.sytevio.siemens_sfll_app.bean.SumPaymentBean;

public class JsonSumPayment extends JsonBase {
    public SumPaymentBean Data;
}
