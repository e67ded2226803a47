/*
 * Gson model for an article column with its own private and public lists and its child groups. Two
 * helpers flatten the child groups into one list each.
 */
package com.sytevio.siemens_sfll_app.common.okhttputils.modle;

import com.sytevio.siemens_sfll_app.bean.JsonArticle;
import com.sytevio.siemens_sfll_app.bean.JsonBase;
import com.sytevio.siemens_sfll_app.bean.JsonListGroup;
import com.sytevio.siemens_sfll_app.bean.JsonListItem;

import java.util.ArrayList;
import java.util.List;

public class JsonArticleList extends JsonBase {

	public ArticleListData Data;

	public class ArticleListData {
		public String IconUrl;
		public String ColumnId;
		public String Name;
		public String IsHaveChildren;
		public List<JsonListGroup> ChildrenArticleList;
		public List<JsonListItem> PrivateArticleList;
		public List<JsonListItem> PublicArticleList;


		/**
		 * Walks each child group in order and appends its public items, setting each item's Type
		 * to the group's Name. The items are changed in place, so a second call rewrites the same
		 * objects. Groups with a null list are skipped, and a null ChildrenArticleList yields an
		 * empty list.
		 */
		public List<JsonArticle> getChildrenPublicItems() {
			List mList = new ArrayList<>();
			if (ChildrenArticleList != null) {
				for (int i = 0; i < ChildrenArticleList.size(); i++) {
					JsonListGroup group = ChildrenArticleList.get(i);
					if (group.PublicArticleList != null) {
						for (int j = 0; j < group.PublicArticleList.size(); j++) {
							group.PublicArticleList.get(j).Type = group.Name;
							mList.add(group.PublicArticleList.get(j));
						}
					}
				}
			}
			return mList;
		}

		/**
		 * Same flattening as getChildrenPublicItems, applied to each group's PrivateArticleList.
		 */
		public List<JsonArticle> getChildrenPrivateItems() {
			List mList = new ArrayList<>();
			if (ChildrenArticleList != null) {
				for (int i = 0; i < ChildrenArticleList.size(); i++) {
					JsonListGroup group = ChildrenArticleList.get(i);
					if (group.PrivateArticleList != null) {
						for (int j = 0; j < group.PrivateArticleList.size(); j++) {
							group.PrivateArticleList.get(j).Type = group.Name;
							mList.add(group.PrivateArticleList.get(j));
						}
					}
				}
			}
			return mList;

		}

	}
}
