/*
 * Reply that wraps one JsonVisitDetail under Data, beside the shared JsonBase fields.
 */
package com.sytevio.siemens_sfll_app.common.okhttputils.modle;

import com.sytevio.siemens_sfll_app.bean.JsonBase;
import com.sytevio.siemens_sfll_app.bean.JsonVisitDetail;

public class JsonVisitRecordDetail extends JsonBase {
    public JsonVisitDetail Data;
}
