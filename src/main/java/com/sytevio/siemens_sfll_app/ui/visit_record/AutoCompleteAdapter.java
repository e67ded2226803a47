/*
 * Supplies company-name suggestions to an AutoCompleteTextView from a list that the caller
 * replaces through setData. The adapter never narrows that list itself. Each row shows one company
 * name, and getItem returns that same name, so picking a suggestion fills the text box with it.
 * The Filter only republishes the current list, so the suggestions are whatever setData last
 * received.
 */
package com.sytevio.siemens_sfll_app.ui.visit_record;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.sytevio.siemens_sfll_app.R;
import com.sytevio.siemens_sfll_app.bean.JsonCompany;

import java.util.ArrayList;

public class AutoCompleteAdapter extends BaseAdapter implements
        Filterable {

    /**
     * Null until setData runs; getCount treats null as an empty list.
     */
    private ArrayList<JsonCompany> mData;
    private LayoutInflater inflater;

    public AutoCompleteAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);

    }

    /**
     * Swaps in the list by reference and redraws the dropdown; an empty list leaves no rows.
     */
    public void setData(ArrayList<JsonCompany> mData) {
        this.mData = mData;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (mData != null) {
            return mData.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        // Returns the name, not the bean, because the default Filter conversion calls toString on
        // the chosen item to get the text for the box.
        return mData.get(position).CompanyName;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_auto_complete_textview, null);
            holder.tv = (TextView) convertView.findViewById(R.id.text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv.setText(mData.get(position).CompanyName);
        return convertView;
    }

    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                results.values = mData;
                results.count = mData.size();
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint,
                                          FilterResults results) {

                // A non-empty result redraws the rows; zero results mark the adapter's data as
                // invalid instead.
                if (results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        };
        return filter;
    }

    private static class ViewHolder {
        TextView tv;
    }
}
