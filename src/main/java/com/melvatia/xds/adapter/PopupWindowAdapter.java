package com.melvatia.xds.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvatia.xds.R;

/**
 * 城市弹出框 (CitiesPopupWindow) 的城市列表, 行高 height_city_item
 */
public class PopupWindowAdapter extends BaseAdapter {
	private String[] data;
	private LayoutInflater inflater;

	public PopupWindowAdapter(Context context, String[] data) {
		inflater = LayoutInflater.from(context);
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.length;
	}

	@Override
	public Object getItem(int position) {
		return data[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The row layout is a single TextView, so the recycled view is the text view itself.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.lv_item_popupwindow,
					parent, false);
		}
		((TextView) convertView).setText(data[position]);
		return convertView;
	}
}
