/*
 * Gson model carrying Data as a String, for example "260000", which the caller must parse.
 */
package com.sytevio.siemens_sfll_app.common.okhttputils.modle;

import com.sytevio.siemens_sfll_app.bean.JsonBase;

public class JsonCreateLimits extends JsonBase {
    public String Data;//260000
}
