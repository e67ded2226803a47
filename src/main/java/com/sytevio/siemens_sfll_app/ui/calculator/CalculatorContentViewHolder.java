/*
 * Binds one calculator history record into a list row that shows a date title and an IRR
 * percentage, and passes clicks on the row's main area to a listener. initHolder looks up the
 * views once. The three-argument bind attaches the click handler with the row's group and child
 * positions, and the one-argument bind fills in the texts. Clicks are ignored until
 * setOnItemClickedListener has been called.
 */
package com.sytevio.siemens_sfll_app.ui.calculator;

import android.view.View;
import android.widget.TextView;

import com.sytevio.siemens_sfll_app.R;
import com.sytevio.siemens_sfll_app.bean.CalculatorItemBean;
import com.sytevio.siemens_sfll_app.ui.common.list.BaseViewHolder;
import com.sytevio.siemens_sfll_app.utils.StringUtil;
import com.sytevio.siemens_sfll_app.widget.SwipeLayout;

public class CalculatorContentViewHolder extends BaseViewHolder<CalculatorItemBean>
{
	public TextView title,info;
	View main,   delete;
	SwipeLayout swipeLayout;
	
	public CalculatorContentViewHolder(View itemView) {
		super(itemView);


	}
	/**
	 * Set once by the list that creates the holder; it stays null until then, and the click
	 * handler checks for that.
	 */
	OnItemListener onItemListener;
	/**
	 * The listener fires when the main view is clicked.
	 */
	public void setOnItemClickedListener(OnItemListener onItemListener) {
		this.onItemListener = onItemListener;
	}
	
	@Override
	public void initHolder()
	{
		main = itemView.findViewById(R.id.main);
		title = (TextView) root.findViewById(R.id.txt_title);
		info = (TextView) root.findViewById(R.id.txt_info);
		delete=itemView.findViewById(R.id.delete);
	}
	@SuppressWarnings("rawtypes")
	@Override
	public void bind(final CalculatorItemBean object, final int group,final int child)
	{
		super.bind(object, group,child);
		// A new click handler is attached on every bind so that, after the view is recycled, a
		// click reports the object and positions bound now and not the earlier ones.
		main.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				if (onItemListener != null) {
					onItemListener.OnItemClicked(object,group, child);
				}
			}
		});
		
	}
	
	@SuppressWarnings("rawtypes")
	@Override
	public void bind(CalculatorItemBean object)
	{
		title.setText(object.CreateDate);
		// IRRForApproval is treated as a fraction and scaled to a percentage, so 0.25 becomes 25.0
		// before formatNumber trims it and the text reads "IRR:" plus that value plus "%".
		Double IRR = Double.valueOf(object.IRRForApproval) * 100.0;
		info.setText("IRR:" + StringUtil.formatNumber(IRR.toString()) + "%");
		
	}
	
	/**
	 * 条目点击监听
	 */
	public interface OnItemListener {
		/**
		 * The group and position are the adapter coordinates passed to the three-argument bind, so
		 * a listener can find the row without searching the list.
		 */
		void OnItemClicked(CalculatorItemBean object,int group,int position);
	}
	
}
