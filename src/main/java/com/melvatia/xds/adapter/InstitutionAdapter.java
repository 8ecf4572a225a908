/*
 * Binds a list of Teacher entries to institution rows that show a title plus optional contact,
 * address and phone rows, each hidden when its field is empty. Tapping the address row opens
 * MapActivity with the teacher's address, name and lbs, and tapping the phone row opens the
 * dialer. Rows are recycled through a ViewHolder kept as the row view's tag, so every bind must
 * reset whatever it changes on a reused row.
 */
package com.melvatia.xds.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvatia.xds.R;
import com.melvatia.xds.activity.MapActivity;
import com.melvatia.xds.bean.TeacherResult.Teacher;

import java.util.List;

/**
 * @category 机构列表
 */
public class InstitutionAdapter extends BaseAdapter {
	private Activity activity;
	private LayoutInflater inflater;
	/**
	 * Held by reference as passed in, so getCount and getItem read the caller's list directly and
	 * changes show after notifyDataSetChanged.
	 */
	private List<Teacher> teachers;

	public InstitutionAdapter(Activity activity, List<Teacher> teachers) {
		this.activity = activity;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.teachers = teachers;
	}

	@Override
	public int getCount() {
		return teachers.size();
	}

	@Override
	public Object getItem(int position) {
		return teachers.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids move when entries are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// Only a freshly inflated row pays for the findViewById lookups; a recycled row gets them
		// back from its tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_institution, parent,
					false);
			holder = new ViewHolder();
			holder.rlTitle = (RelativeLayout) convertView
					.findViewById(R.id.rl_course_institution_title);
			holder.tvTitle = (TextView) convertView
					.findViewById(R.id.tv_course_institution_title);
			holder.rlContact = (RelativeLayout) convertView
					.findViewById(R.id.rl_course_institution_contact);
			holder.tvContact = (TextView) convertView
					.findViewById(R.id.tv_course_institution_contact);
			holder.rlAddress = (RelativeLayout) convertView
					.findViewById(R.id.rl_course_institution_address);
			holder.tvAddress = (TextView) convertView
					.findViewById(R.id.tv_course_institution_address);
			holder.rlPhone = (RelativeLayout) convertView
					.findViewById(R.id.rl_course_institution_phone);
			holder.tvPhone = (TextView) convertView
					.findViewById(R.id.tv_course_institution_phone);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final Teacher teacher = teachers.get(position);

		if (!TextUtils.isEmpty(teacher.getName()))
			holder.tvTitle.setText(teacher.getName());

		// Each optional row is set both ways, because a recycled row keeps the visibility left by
		// the teacher it showed before.
		if (TextUtils.isEmpty(teacher.getContact()))
			holder.rlContact.setVisibility(View.GONE);
		else {
			holder.rlContact.setVisibility(View.VISIBLE);
			holder.tvContact.setText("联系人: " + teacher.getContact());
		}

		if (TextUtils.isEmpty(teacher.getAddress()))
			holder.rlAddress.setVisibility(View.GONE);
		else {
			holder.rlAddress.setVisibility(View.VISIBLE);
			// The listener is replaced on every bind and captures this position's final teacher,
			// so a recycled row opens the map for the current entry.
			holder.rlAddress.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, MapActivity.class);
					intent.putExtra("address", teacher.getAddress());
					intent.putExtra("name", teacher.getName());
					intent.putExtra("lbs", teacher.getLbs());
					activity.startActivity(intent);
				}
			});
			holder.tvAddress.setText("上课地点: " + teacher.getAddress());
		}

		if (TextUtils.isEmpty(teacher.getMobile()))
			holder.rlPhone.setVisibility(View.GONE);
		else {
			holder.rlPhone.setVisibility(View.VISIBLE);
			holder.rlPhone.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					String phoneNum = teacher.getMobile();
					// Only numbers of at least 8 characters open the dialer, so "1234567" does
					// nothing; ACTION_DIAL prefills the number without placing a call.
					if (phoneNum != null && phoneNum.length() >= 8) {
						Intent intent = new Intent(Intent.ACTION_DIAL,
								Uri.parse("tel:" + phoneNum));
						activity.startActivity(intent);
					}

				}
			});
			holder.tvPhone.setText("联系电话: " + teacher.getMobile());
		}

		return convertView;
	}

	/**
	 * Caches the row's sub-views so getView avoids repeated lookups.
	 */
	static class ViewHolder {
		RelativeLayout rlTitle;
		TextView tvTitle;

		RelativeLayout rlContact;
		TextView tvContact;

		RelativeLayout rlAddress;
		TextView tvAddress;

		RelativeLayout rlPhone;
		TextView tvPhone;
	}
}
