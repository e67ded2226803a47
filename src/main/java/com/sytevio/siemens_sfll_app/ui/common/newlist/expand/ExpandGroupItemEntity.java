package com.sytevio.siemens_sfll_app.ui.common.newlist.expand;

import java.util.List;

/**
 * One group of an expandable list: its title value, its children, whether it is open, and a tag
 * the screen may keep with it.
 *
 * @param <G> 分组的数据类型
 * @param <C> 内容的数据类型
 */
public class ExpandGroupItemEntity<G, C> {
    private G parent;
    private List<C> childList;
    private boolean isExpand;
    private Object tag;

    public G getParent() {
        return parent;
    }

    public void setParent(G parent) {
        this.parent = parent;
    }

    public List<C> getChildList() {
        return childList;
    }

    public void setChildList(List<C> childList) {
        this.childList = childList;
    }

    public boolean isExpand() {
        return isExpand;
    }

    public void setExpand(boolean expand) {
        isExpand = expand;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
}
