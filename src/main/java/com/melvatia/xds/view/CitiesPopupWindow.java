/*
 * A popup holding a ListView of the given strings, twice as wide as the anchor and tall enough for
 * at most seven rows.
 */
package com.melvatia.xds.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.melvatia.xds.R;
import com.melvatia.xds.adapter.PopupWindowAdapter;

/**
 * popupwindow实现，由popupwindow和listview组成
 */
public class CitiesPopupWindow extends PopupWindow {
	private ListView lv;
	private View popupView;	

	public CitiesPopupWindow(Context context, String[] data, View anchor) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		popupView = inflater.inflate(R.layout.popupwindow_lv, null);
		lv = (ListView) popupView.findViewById(R.id.lv_popupwindow);
		lv.setAdapter(new PopupWindowAdapter(context, data));
		setContentView(popupView);
		// 设置弹出窗体的宽，最多显示7个条目的高
		int anchorWidth = anchor.getWidth();
		int heightCity = (int) context.getResources().getDimension(R.dimen.height_city_item);
		int width = anchorWidth * 2;
		// Each row adds one pixel to the item height. Example: 10 cities with 48 px items give
		// min(10, 7) × 49 = 343 px, and 3 cities give 147 px.
		int height = (data.length > 7 ? 7 : data.length) * (heightCity + 1);
		setWidth(width);
		// 设置弹出窗体的高
		setHeight(height);
		// 设置弹出窗体可点击
		setFocusable(true);
		// The popup is focusable and gets a transparent drawable, so only the inflated layout is
		// visible.
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		// 设置弹出窗体的背景
		setBackgroundDrawable(dw);
	}

	/**
	 * Item clicks go straight to the list, so positions index the data array passed to the
	 * constructor.
	 */
	public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
		lv.setOnItemClickListener(onItemClickListener);
	}
}
