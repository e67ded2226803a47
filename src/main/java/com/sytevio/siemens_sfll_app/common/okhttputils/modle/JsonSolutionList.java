package com.sytevio.siemens_sfll_app.common.okhttputils.modle;

import com.sytevio.siemens_sfll_app.bean.JsonArticle;
import com.sytevio.siemens_sfll_app.bean.JsonBase;
import com.sytevio.siemens_sfll_app.bean.JsonSolutionItem;

import java.util.ArrayList;
import java.util.List;

public class JsonSolutionList extends JsonBase {
    public List<JsonSolutionItem> Data;

    /**
     * The articles of every item in order, each with its Type set to the item's Name, which groups
     * the rows.
     */
    public List<JsonArticle> getSolutionItems() {
        List<JsonArticle> list = new ArrayList<>();
        for (JsonSolutionItem item : Data) {
            if (item.Articles != null) {
                for (JsonArticle article : item.Articles) {
                    article.Type = item.Name;
                    list.add(article);
                }
            }
        }
        return list;
    }
}
