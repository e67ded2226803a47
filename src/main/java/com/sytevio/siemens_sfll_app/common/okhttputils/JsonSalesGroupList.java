/*
 * A JsonBase response whose Data list of SalesGroupBean items can be passed between components in
 * a Parcel, rebuilt through the static CREATOR.
 */
package com.sytevio.siemens_sfll_app.common.okhttputils;

import android.os.Parcel;
import android.os.Parcelable;

import com.sytevio.siemens_sfll_app.bean.JsonBase;
import com.sytevio.siemens_sfll_app.bean.SalesGroupBean;

import java.util.List;

public class JsonSalesGroupList extends JsonBase implements Parcelable {

    public List<SalesGroupBean> Data;

    /**
     * Only Data is read back, as the one value writeToParcel writes; the fields inherited from
     * JsonBase are not part of the parcel and keep their defaults after unparceling.
     */
    protected JsonSalesGroupList(Parcel in) {
        Data = in.createTypedArrayList(SalesGroupBean.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in step with the constructor's createTypedArrayList read, because a Parcel is
        // read back by position and carries no field names.
        dest.writeTypedList(Data);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<JsonSalesGroupList> CREATOR = new Creator<JsonSalesGroupList>() {
        @Override
        public JsonSalesGroupList createFromParcel(Parcel in) {
            return new JsonSalesGroupList(in);
        }

        @Override
        public JsonSalesGroupList[] newArray(int size) {
            return new JsonSalesGroupList[size];
        }
    };


}
