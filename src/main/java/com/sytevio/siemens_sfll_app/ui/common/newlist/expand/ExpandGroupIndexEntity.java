package com.sytevio.siemens_sfll_app.ui.common.newlist.expand;

/**
 * Where an adapter row sits: its group and its child index (-1 for the group's title row). The
 * group's child count is passed too but nothing reads it.
 */
public class ExpandGroupIndexEntity {
    private final int groupIndex;
    private final int childIndex;

    public ExpandGroupIndexEntity(int groupIndex, int childIndex, int childCount) {
        this.groupIndex = groupIndex;
        this.childIndex = childIndex;
    }

    public int getGroupIndex() {
        return groupIndex;
    }

    public int getChildIndex() {
        return childIndex;
    }
}
