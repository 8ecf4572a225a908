/*
 * Lists the user's scholarships, each row showing the per-unit value converted by
 * PriceUtils.cent2Yuan with "元" and the expiry time after the label "截止时间". Rows are recycled
 * through a ViewHolder stored as the view tag.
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
import com.melvatia.xds.bean.MyScholarshipResult.Scholarship;
import com.melvatia.xds.utils.PriceUtils;

import java.util.List;

/**
 * @category 我的奖学金
 */
public class MyScholarshipAdapter extends BaseAdapter {
	public static final String TAG = "MyScholarshipAdapter";
	/**
	 * Read directly by getCount and getItem, so updates show after notifyDataSetChanged.
	 */
	private List<Scholarship> scholarships;
	private LayoutInflater inflater;

	public MyScholarshipAdapter(Activity activity,
			List<Scholarship> scholarships) {
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.scholarships = scholarships;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// Lookups run only for newly inflated rows.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.lv_item_my_scholarships,
					parent, false);
			holder = new ViewHolder();

			holder.tvScholarship = (TextView) convertView
					.findViewById(R.id.tv_scholarship);
			holder.tvTime = (TextView) convertView
					.findViewById(R.id.tv_scholarship_time);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Scholarship scholarship = scholarships.get(position);
		holder.tvScholarship.setText(PriceUtils.cent2Yuan(scholarship
				.getPerValue()) + "元");
		// Keeps the first 19 characters of the expiry time, so it must have at least 19 or
		// subSequence throws; the label is joined with no space in between.
		holder.tvTime.setText("截止时间"
				+ scholarship.getExpireTime().subSequence(0, 19));

		return convertView;
	}

	static class ViewHolder {
		TextView tvScholarship;
		TextView tvTime;
	}
}
