/*
 * Shows balance-change records one per row as a single line joining the shortened time, the item
 * text and the value converted by PriceUtils.cent2Yuan, followed by "元", reusing rows through a
 * ViewHolder tag.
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
import com.melvatia.xds.bean.MyBalanceResult.Balance;
import com.melvatia.xds.utils.PriceUtils;
import com.melvatia.xds.utils.StringUtils;

import java.util.List;

/**
 * @category 我的余额 余额变动记录
 */
public class MyBalanceAdapter extends BaseAdapter {
	/**
	 * Read directly by getCount and getItem, so updates show after notifyDataSetChanged.
	 */
	private List<Balance> balances;
	private LayoutInflater inflater;

	public MyBalanceAdapter(Activity activity, List<Balance> balances) {
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.balances = balances;
	}

	@Override
	public int getCount() {
		return balances.size();
	}

	@Override
	public Object getItem(int position) {
		return balances.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.lv_item_my_balance,
					parent,false);
			holder = new ViewHolder();

			holder.tvBalance = (TextView) convertView
					.findViewById(R.id.tv_balance);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Balance balance = balances.get(position);
		// The time must be at least StringUtils.TIME_STRING_LENGTH_LONG characters long, otherwise
		// substring throws StringIndexOutOfBoundsException; a null time throws
		// NullPointerException.
		holder.tvBalance.setText(balance.getTime().substring(0, StringUtils.TIME_STRING_LENGTH_LONG) + " "
				+ balance.getItem() + " "
				+ PriceUtils.cent2Yuan(balance.getValue()) + "元");

		return convertView;
	}

	static class ViewHolder {
		TextView tvBalance;
	}
}
