/*
 * Feeds province entries to a Spinner and forces a placeholder entry, "请选择", into position 0. The
 * closed spinner shows the placeholder in grey and real provinces in black. The dropdown hides row
 * 0 so the placeholder cannot be picked from the list. Both views reuse recycled rows through a
 * ViewHolder, each with its own layout.
 */
package com.sytevio.siemens_sfll_app.ui.visit_record;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sytevio.siemens_sfll_app.R;
import com.sytevio.siemens_sfll_app.bean.JsonProvince;

import java.util.List;

public class SpinnerAdapter extends BaseAdapter implements android.widget.SpinnerAdapter {


    private Context mContext;
    private List<JsonProvince> mData;
    private LayoutInflater inflater;

    public SpinnerAdapter(Context context){
        mContext = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Inserts the placeholder into the caller's own list, so that list grows by one and its real
     * entries shift to index 1 and up. Each call adds another placeholder.
     */
    public void setData(List<JsonProvince> data){
        mData = data;
        JsonProvince province= new JsonProvince();
        province.Text = "请选择";
        mData.add(0,province);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Zero rows until setData runs.
        if(mData==null){
            return 0;
        }
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the JsonProvince bean, including the placeholder at position 0.
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView==null){
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.spinner_text, null);

            holder.tv = (TextView) convertView.findViewById(R.id.text);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        // The colour is set on every bind because a recycled row may still carry the other colour.
        if(position==0){
            holder.tv.setTextColor(mContext.getResources().getColor(R.color.text_gray));
        }else{
            holder.tv.setTextColor(mContext.getResources().getColor(R.color.text_black));
        }
        holder.tv.setText(mData.get(position).Text);
        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView==null){
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_auto_complete_textview, null);
            holder.tv = (TextView) convertView.findViewById(R.id.text);
            holder.line = convertView.findViewById(R.id.line);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        // Row 0 and its parts are hidden to keep the placeholder out of the dropdown. Every other
        // row is reset to visible because a recycled view may have been hidden.
        if(position == 0){
            convertView.setVisibility(View.GONE);
            holder.tv.setVisibility(View.GONE);
            holder.line.setVisibility(View.GONE);
        }else{
            holder.tv.setVisibility(View.VISIBLE);
            holder.line.setVisibility(View.VISIBLE);
            convertView.setVisibility(View.VISIBLE);
        }
        holder.tv.setText(mData.get(position).Text);
        return convertView;
    }

    private static class ViewHolder {
        TextView tv;
        View line;
    }
}
