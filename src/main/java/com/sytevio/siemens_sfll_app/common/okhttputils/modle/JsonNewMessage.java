/*
 * Gson model whose Data is a single String value.
 */
package com.sytevio.siemens_sfll_app.common.okhttputils.modle;

import com.sytevio.siemens_sfll_app.bean.JsonBase;

public class JsonNewMessage extends JsonBase{
    public String Data;
}
