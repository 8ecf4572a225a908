package com.melvatia.xds.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvatia.xds.R;
import com.melvatia.xds.activity.MyOrdersActivity;
import com.melvatia.xds.bean.MyOrdersResult.Order;
import com.melvatia.xds.bean.MyOrdersResult.Order.OrderCourse;
import com.melvatia.xds.task.GetImageTask;
import com.melvatia.xds.utils.PriceUtils;

import java.util.List;

/**
 * @category 我的订单
 */
public class MyOrdersAdapter extends BaseAdapter {
	public static final String TAG = "MyOrdersAdapter";
	// 订单状态
	private final String ORDER_STATUS_UNPAID = "0";
	private final String ORDER_STATUS_PAID = "1";
	private final String ORDER_STATUS_COMPLETED = "2";
	private Activity activity;
	private LayoutInflater inflater;
	private List<Order> orders;

	private boolean isEditing; // 订单是否处在编辑状态

	public MyOrdersAdapter(Activity activity, List<Order> orders) {
		this.activity = activity;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.orders = orders;
	}

	/**
	 * 设置编辑状态(true下图标改为可选择状态)
	 */
	public void setEditStatus(boolean toEdit) {
		// Redraws only when the mode really changes, so calling it again with the same value costs
		// nothing.
		if (toEdit != this.isEditing) {
			this.isEditing = toEdit;
			// 强制ListView重新渲染
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return orders.size();
	}

	@Override
	public Object getItem(int position) {
		return orders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.lv_item_my_orders, parent,
					false);
			holder = new ViewHolder();
			holder.ivDelete = (ImageView) convertView
					.findViewById(R.id.iv_delete);
			holder.ivCourse = (ImageView) convertView
					.findViewById(R.id.iv_course);
			holder.tvCourseTitle = (TextView) convertView
					.findViewById(R.id.tv_course_title);
			holder.tvPriceInfo = (TextView) convertView
					.findViewById(R.id.tv_price_info);
			holder.tvStatus1 = (TextView) convertView
					.findViewById(R.id.tv_status_1);
			holder.tvStatus2 = (TextView) convertView
					.findViewById(R.id.tv_status_2);
			holder.btnStatus = (Button) convertView
					.findViewById(R.id.btn_status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final Order order = orders.get(position);
		/**
		 * 显示总价和数量
		 */
		holder.tvPriceInfo.setText("总价: "
				+ PriceUtils.cent2Yuan(order.getTotalPrice()) + "元" + "      "
				+ "数量: " + order.getQuantity());

		/**
		 * 显示报名状态以及图片和Title, 如果订单的课程信息条目大于1项，则显示第一条
		 */
		// The pay button and the completed mark show only when the status below asks for them,
		// so a recycled row keeps neither from the order it showed before.
		holder.btnStatus.setVisibility(View.GONE);
		holder.tvStatus2.setVisibility(View.GONE);
		if (order != null && order.getCourse() != null
				&& order.getCourse().size() > 0) {
			// getStatus() must not be null here. A status other than the three codes shows
			// neither view.
			if (order.getStatus().equals(ORDER_STATUS_UNPAID)) {
				holder.btnStatus.setVisibility(View.VISIBLE);
				holder.tvStatus2.setVisibility(View.GONE);

				// 去支付点击事件
				holder.btnStatus.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						goPay(order);
					}
				});
			} else if (order.getStatus().equals(ORDER_STATUS_PAID)) {
				holder.btnStatus.setVisibility(View.GONE);
				holder.tvStatus2.setVisibility(View.GONE);
			} else if (order.getStatus().equals(ORDER_STATUS_COMPLETED)) {
				holder.btnStatus.setVisibility(View.GONE);
				holder.tvStatus2.setVisibility(View.VISIBLE);
			}

			// Only the first course of the order is shown. Without image entries it shows the
			// placeholder, and no earlier load lands on the row.
			OrderCourse course = order.getCourse().get(0);
			if (course.getImgUrl() != null && course.getImgUrl().size() > 0) {
				setImage(holder.ivCourse, course.getImgUrl().get(0).getUrl());
			} else {
				holder.ivCourse.setTag(null);
				holder.ivCourse.setImageResource(R.drawable.default_pic);
			}
			holder.tvCourseTitle.setText(course.getTitle());
		} else {
			// 没有课程: no title or image of the order the row showed before
			holder.tvCourseTitle.setText("");
			holder.ivCourse.setTag(null);
			holder.ivCourse.setImageResource(R.drawable.default_pic);
		}
		/**
		 * 编辑时显示删除选择图标
		 */
		if (isEditing) {
			holder.ivDelete.setVisibility(View.VISIBLE);
			if (order.isDeleteSelected()) {
				holder.ivDelete.setImageResource(R.drawable.select_on);
			} else
				holder.ivDelete.setImageResource(R.drawable.select_off);
		} else {
			holder.ivDelete.setVisibility(View.GONE);
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView ivDelete;
		ImageView ivCourse;
		TextView tvCourseTitle;
		TextView tvPriceInfo; // 价格信息
		TextView tvStatus1;
		TextView tvStatus2;
		Button btnStatus;
	}

	// The view is tagged with its latest load, so a late one for an order the reused row showed
	// before is dropped.
	private void setImage(final ImageView iv, String imgUrl) {
		GetImageTask getImageTask = new GetImageTask(activity, true) {
			@Override
			public void handleResult(boolean getDataSucceed, Bitmap bmp) {
				if (getDataSucceed && iv.getTag() == this) {
					iv.setImageBitmap(bmp);
				}
			}
		};
		iv.setTag(getImageTask);
		getImageTask.getImage(imgUrl, 120);
	}

	/**
	 * 
	 * 去支付
	 */
	private void goPay(Order order) {
		((MyOrdersActivity) activity).goPay(order);
	}
}
