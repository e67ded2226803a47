/*
 * Shows a message's Content as the title and its CreateTime reduced to a yyyy-MM-dd date as the
 * info line.
 */
package com.sytevio.siemens_sfll_app.ui.common.newlist;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytevio.siemens_sfll_app.R;
import com.sytevio.siemens_sfll_app.bean.MessageBean;
import com.sytevio.siemens_sfll_app.ui.common.list.BaseViewHolder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MessgaeViewHolder extends BaseViewHolder<MessageBean> {
    public TextView title;
    public TextView info;
    public ImageView image;

    public MessgaeViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void initHolder() {
        title = (TextView) root.findViewById(R.id.txt_title);
        info = (TextView) root.findViewById(R.id.txt_info);
    }

    @Override
    public void bind(MessageBean bean) {
        title.setText(bean.Content);
        // The same formatter parses and re-formats the value; parse reads from the start and
        // ignores trailing text, so a value with a time after the date shows only the date.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = formatter.parse(bean.CreateTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // If parsing fails, the exception is only logged and the info line is left blank.
        info.setText(date == null ? "" : formatter.format(date));
    }
}
