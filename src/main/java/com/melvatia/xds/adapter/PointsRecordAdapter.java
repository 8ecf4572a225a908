/*
 * Turns each points record in the given list into one line of text in a list row, reusing recycled
 * rows through a ViewHolder kept in the row's tag. The list is held by reference, so the caller
 * changes it and then calls notifyDataSetChanged to refresh the rows.
 */
package com.melvatia.xds.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvatia.xds.R;
import com.melvatia.xds.bean.MyPointsResult.Points;
import com.melvatia.xds.utils.StringUtils;

import java.util.List;

public class PointsRecordAdapter extends BaseAdapter {

	private Activity activity;
	private LayoutInflater inflater;
	private List<Points> pointsList;

	public PointsRecordAdapter(Activity activity, List<Points> pointsList) {
		this.activity = activity;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.pointsList = pointsList;
	}

	@Override
	public int getCount() {
		return pointsList.size();
	}

	@Override
	public Object getItem(int position) {
		return pointsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so a record's id changes when records before it are added or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.lv_item_points_record,
					parent, false);
			holder = new ViewHolder();
			holder.tvPointsRecord = (TextView) convertView
					.findViewById(R.id.tv_points_record);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Points points = pointsList.get(position);
		// The time must have at least StringUtils.TIME_STRING_LENGTH_SHORT characters, or
		// substring throws; the rest of the line is the item and the value joined with fixed text.
		holder.tvPointsRecord.setText(points.getTime().substring(0, StringUtils.TIME_STRING_LENGTH_SHORT) + " "
				+ points.getItem() + " 获得" + points.getValue() + "积分");
		return convertView;
	}

	static class ViewHolder {
		TextView tvPointsRecord;
	}
}
