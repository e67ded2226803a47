/*
 * Gson model holding a ProjectBean list and its total count as a string. The count field exists
 * both at the top level and inside Data, and each is filled only from its own JSON level.
 */
package com.sytevio.siemens_sfll_app.common.okhttputils.modle;

import com.sytevio.siemens_sfll_app.bean.JsonBase;
import com.sytevio.siemens_sfll_app.bean.ProjectBean;

import java.util.List;

public class JsonProjectList extends JsonBase {
    public ProjectList Data;

    public String DataTotalCount;// "333"


    public class ProjectList {
        public String DataTotalCount;// "333"
        public List<ProjectBean> List;

    }

}
