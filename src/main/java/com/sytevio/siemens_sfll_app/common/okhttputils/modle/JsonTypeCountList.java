/*
 * Reply with an overall count as text and a list of TypeCountBean entries, kept at top level
 * rather than under Data.
 */
package com.sytevio.siemens_sfll_app.common.okhttputils.modle;

import com.sytevio.siemens_sfll_app.bean.JsonBase;
import com.sytevio.siemens_sfll_app.bean.TypeCountBean;

import java.util.List;

public class JsonTypeCountList extends JsonBase {
    public String Count;
    public List<TypeCountBean> TypeCount;
}
