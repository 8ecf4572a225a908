/*
 * Lists message-center entries, each row showing the message time cut to
 * StringUtils.TIME_STRING_LENGTH_SHORT characters and the message text. Rows are recycled through
 * a ViewHolder stored as the view tag.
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
import com.melvatia.xds.bean.MessageResult.Message;
import com.melvatia.xds.utils.StringUtils;

import java.util.List;

/**
 * @category 消息中心
 */
public class MyMessageAdapter extends BaseAdapter {
	/**
	 * Read directly by getCount and getItem, so the caller's changes show after
	 * notifyDataSetChanged.
	 */
	private List<Message> messages;
	private LayoutInflater inflater;

	public MyMessageAdapter(Activity activity, List<Message> messages) {
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.messages = messages;
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// New rows are inflated and their lookups cached; recycled rows reuse the holder from the
		// tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.lv_item_my_messages,
					parent, false);
			holder = new ViewHolder();

			holder.tvTime = (TextView) convertView
					.findViewById(R.id.tv_item_message_time);
			holder.tvContent = (TextView) convertView
					.findViewById(R.id.tv_item_message_content);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Message message = messages.get(position);
		// Uses the short length, unlike the balance and comment lists; a time shorter than that
		// throws StringIndexOutOfBoundsException.
		holder.tvTime.setText(message.getTime().substring(0, StringUtils.TIME_STRING_LENGTH_SHORT));
		// The text shown is the message's item field.
		holder.tvContent.setText(message.getItem());

		return convertView;
	}

	static class ViewHolder {
		TextView tvTime;
		TextView tvContent;
	}
}
