/*
 * Lists bills, one row each, showing the bill id, a QR image fetched over the network and a status
 * badge. getView inflates or reuses a row, keeping its views in a ViewHolder set as the row's tag.
 * setImage then starts a fetch whose bitmap lands on that row's QR view when it succeeds.
 */
package com.melvatia.xds.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvatia.xds.R;
import com.melvatia.xds.bean.OrderDetailResult.OrderDetail.OrderDetailCourse.Bill;
import com.melvatia.xds.task.GetImageTask;

import java.util.List;

public class BillAdapter extends BaseAdapter {
	private Activity activity;
	private LayoutInflater inflater;
	private List<Bill> bills;
	public BillAdapter(Activity activity,List<Bill> bills){
		this.activity = activity;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.bills = bills;
	}
	@Override
	public int getCount() {
		return bills.size();
	}

	@Override
	public Object getItem(int position) {
		return bills.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.lv_item_bill, parent,
					false);
			vh = new ViewHolder();
			vh.tvXdsCode = ((TextView) convertView
					.findViewById(R.id.tv_xds_code));
			vh.ivQrcode = (ImageView) convertView.findViewById(R.id.iv_qrcode);
			convertView.setTag(vh);
			// This line runs after setTag, which still works because the tag holds the same holder
			// object that this line fills.
			vh.ivStatus = (ImageView)convertView.findViewById(R.id.iv_status);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		Bill bill = bills.get(position);
		setImage(vh.ivQrcode,bill.getQrCodeUrl());
		vh.tvXdsCode.setText(bill.getBid());
		
		/*
		 * 状态码，0＝已消费，1＝可消费，2＝已过期，3＝退款中，4＝已退款
		 * */
		if(bill.getStatus().equals("1")){
			// Only status 1 hides the badge. Every other status makes it visible, and codes 0, 2,
			// 3 and 4 each pick their own drawable.
			vh.ivStatus.setVisibility(View.GONE);
		}else{
			vh.ivStatus.setVisibility(View.VISIBLE);
			if(bill.getStatus().equals("0")){
				vh.ivStatus.setImageResource(R.drawable.status_consumed);
			}else if(bill.getStatus().equals("2")){
				vh.ivStatus.setImageResource(R.drawable.status_expired);
			}else if(bill.getStatus().equals("4")){
				vh.ivStatus.setImageResource(R.drawable.status_refunded);
			}else if(bill.getStatus().equals("3")){
				vh.ivStatus.setImageResource(R.drawable.status_refunding);
			}
		}
		return convertView;
	}
	static class ViewHolder {
		TextView tvXdsCode;
		ImageView ivQrcode;
		ImageView ivStatus;
	}
	/**
	 * Starts an image fetch for imgUrl, passing 120. The bitmap is set on the given view only when
	 * the fetch succeeds, so a failure leaves whatever the view showed before.
	 */
	private void setImage(final ImageView iv, String imgUrl) {
		GetImageTask getImageTask = new GetImageTask(activity, true) {
			@Override
			public void handleResult(boolean getDataSucceed, Bitmap bmp) {
				if (getDataSucceed) {
					iv.setImageBitmap(bmp);
				}
			}
		};
		getImageTask.getImage(imgUrl, 120);
	}

}
