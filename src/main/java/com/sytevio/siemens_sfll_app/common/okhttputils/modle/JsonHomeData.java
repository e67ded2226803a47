/*
 * Gson model that bundles banner, article and column lists with a single column object inside one
 * Data object.
 */
package com.sytevio.siemens_sfll_app.common.okhttputils.modle;

import com.sytevio.siemens_sfll_app.bean.JsonArticle;
import com.sytevio.siemens_sfll_app.bean.JsonBanner;
import com.sytevio.siemens_sfll_app.bean.JsonBase;
import com.sytevio.siemens_sfll_app.bean.JsonColumn;
import com.sytevio.siemens_sfll_app.bean.JsonColumns;

import java.util.List;

public class JsonHomeData extends JsonBase {
    public DataEntityList Data;

    public class DataEntityList {
        public List<JsonBanner> Banners;
        public List<JsonArticle> Articles;
        public List<JsonColumns> Columns;
        /**
         * Distinct from Columns: one JsonColumn object rather than a list.
         */
        public JsonColumn Column;

    }
}
