/*
 * Lists scholarship vouchers with a single-choice toggle icon per row. The choice lives in two
 * fields: selectedPosition, set by clicks, and currentVoucherId, an id passed in by the caller to
 * preselect a row; they use -1 and "-1" for none. A row counts as selected when either matches,
 * and any click resets the id to "-1" so the position alone decides from then on. Each click calls
 * notifyDataSetChanged so every row rebinds and redraws its icon.
 */
package com.melvatia.xds.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvatia.xds.R;
import com.melvatia.xds.bean.MyScholarshipResult.Scholarship;
import com.melvatia.xds.utils.PriceUtils;

import java.util.List;

public class SelectScholarshipAdapter extends BaseAdapter {

	public static final String TAG = "SelectScholarshipAdapter";
	
	private LayoutInflater inflater;
	private List<Scholarship> scholarships;

	private int selectedPosition = -1;// -1 表示未选中
	private String currentVoucherId;// 当前选用的券 id，"-1" 表示无

	public SelectScholarshipAdapter(Activity activity,
			List<Scholarship> scholarships, String currentVoucherId) {
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.scholarships = scholarships;
		this.currentVoucherId = currentVoucherId;
	}

	@Override
	public int getCount() {
		return scholarships.size();
	}

	@Override
	public Object getItem(int position) {
		return scholarships.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * A row preselected through currentVoucherId counts as picked until a click changes the choice.
	 */
	public int getSelectPosition() {
		// The id is searched only while no position is set, and each vid must be non-null. With
		// the id matching row 2 and no clicks this returns 2; after a click on row 0 it returns 0;
		// after a click that clears the choice it returns -1 unless some vid equals "-1".
		for (int i = 0; selectedPosition == -1 && i < scholarships.size(); i++) {
			if (scholarships.get(i).getVid().equals(currentVoucherId)) {
				return i;
			}
		}
		return selectedPosition;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.lv_item_select_scholarship,
					parent, false);
			holder = new ViewHolder();
			holder.rlScholarship = (RelativeLayout) convertView
					.findViewById(R.id.rl_scholarship);
			holder.tvScholarship = (TextView) convertView
					.findViewById(R.id.tv_scholarship);
			holder.tvTime = (TextView) convertView
					.findViewById(R.id.tv_scholarship_time);
			holder.ivSelect = (ImageView) convertView
					.findViewById(R.id.iv_select);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Scholarship s = scholarships.get(position);
		holder.tvScholarship.setText(PriceUtils.cent2Yuan(s.getPerValue())
				+ "元");
		// The expiry time must have at least 19 characters, or subSequence throws.
		holder.tvTime.setText("截止使用时间"
				+ s.getExpireTime().subSequence(0, 19));

		// Computed at bind time and captured by the listener; the rebind after each click
		// recomputes it.
		final boolean selected = (position == selectedPosition || s.getVid()
				.equals(currentVoucherId));

		if (selected) {
			holder.ivSelect.setImageResource(R.drawable.select_on);
		} else {
			holder.ivSelect.setImageResource(R.drawable.select_off);
		}

		holder.rlScholarship.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (selected) {
					selectedPosition = -1;
					currentVoucherId = "-1";
				} else {
					selectedPosition = position;
					currentVoucherId = "-1";
				}
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	 static class ViewHolder {
		public RelativeLayout rlScholarship;
		public TextView tvScholarship;
		public TextView tvTime;
		public ImageView ivSelect;
	}
}
