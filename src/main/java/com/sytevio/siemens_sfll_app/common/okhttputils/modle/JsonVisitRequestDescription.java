/*
 * Reply that carries one description text, nested as Data.Description.
 */
package com.sytevio.siemens_sfll_app.common.okhttputils.modle;

import com.sytevio.siemens_sfll_app.bean.JsonBase;

public class JsonVisitRequestDescription extends JsonBase {
    public RequestDescription Data;

    public class RequestDescription {
        public String Description;
    }
}
