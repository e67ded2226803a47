/*
 * Holds a sales group's name and id, which Android can pass between components as a Parcelable.
 */
package com.sytevio.siemens_sfll_app.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SalesGroupBean implements Parcelable {
    public String GroupName;
    public String Id;

    /**
     * Reads the fields in the order writeToParcel writes them, GroupName then Id; changing one
     * side alone swaps the values.
     */
    protected SalesGroupBean(Parcel in) {
        GroupName = in.readString();
        Id = in.readString();
    }

    /**
     * Android needs this static CREATOR to rebuild instances from a Parcel.
     */
    public static final Creator<SalesGroupBean> CREATOR = new Creator<SalesGroupBean>() {
        @Override
        public SalesGroupBean createFromParcel(Parcel in) {
            return new SalesGroupBean(in);
        }

        @Override
        public SalesGroupBean[] newArray(int size) {
            return new SalesGroupBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(GroupName);
        dest.writeString(Id);
    }
}
