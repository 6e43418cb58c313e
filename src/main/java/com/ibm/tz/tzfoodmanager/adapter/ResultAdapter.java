/*
 * Turns each inspection record of the caller's list into one padded TextView row. A recycled row
 * is reused when the list offers one, and only its text and colour are rewritten.
 */
package com.ibm.tz.tzfoodmanager.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ibm.tz.tzfoodmanager.R;
import com.ibm.tz.tzfoodmanager.bean.GetResultInfoBean;

import java.util.List;

/**
 * One row per inspection record: its time, whether it complied, and its result text.
 */
public class ResultAdapter extends BaseAdapter {

	private final Context context;
	private final List<GetResultInfoBean.ResultBean> list;

	public ResultAdapter(Context context, List<GetResultInfoBean.ResultBean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = (TextView) convertView;
		if (row == null) {
			row = new TextView(context);
			int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
			row.setPadding(padding, padding, padding, padding);
		}
		GetResultInfoBean.ResultBean bean = list.get(position);
		// Only a mark of exactly "1" counts as compliant; null or any other value gives the
		// non-compliant label and the red colour. Calling equals on the literal keeps a null mark
		// from failing.
		boolean ok = "1".equals(bean.getMark());
		// A null time or result is printed as the word null by string concatenation.
		row.setText(bean.getCreateTime() + "  " + (ok ? "合规" : "不合规") + "\n" + bean.getResult());
		row.setTextColor(context.getResources().getColor(ok ? R.color.black : R.color.color_exception_red));
		return row;
	}
}
