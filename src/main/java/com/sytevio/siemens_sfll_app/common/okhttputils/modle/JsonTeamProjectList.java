/*
 * Reply listing projects grouped by sales person. Data holds a project total as text and one group
 * per sales name, each with its TeamProjectBean rows.
 */
package com.sytevio.siemens_sfll_app.common.okhttputils.modle;

import com.sytevio.siemens_sfll_app.bean.JsonBase;
import com.sytevio.siemens_sfll_app.bean.TeamProjectBean;

import java.util.List;

public class JsonTeamProjectList extends JsonBase {
    public TeamProjectData Data;

    public class TeamProjectData {
        public String ProjectTotal;
        public List<TeamProjectGroup> SalesList;
    }

    public class TeamProjectGroup {
        public String SalesName;
        public List<TeamProjectBean> DataList;
    }
}
