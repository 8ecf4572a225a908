/*
 * Lists the user's orders in three tabs (all, unpaid, paid) and lets unpaid orders be selected and
 * deleted. Switching tabs clears the shared orders list and asks the list view for a fresh load.
 * The list view calls back onLoadNew or onLoadMore, which hand the request to MyOrdersModel, and
 * the model answers through handleGetMyOrdersResult, which appends each page to orders. Edit mode
 * keeps each order's selection flag and the deleteNum counter in step. The delete button sends the
 * selected ids to the model, and its reply in handleDeleteOrdersResult reloads the unpaid tab.
 */
package com.melvatia.xds.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.melvatia.xds.R;
import com.melvatia.xds.adapter.MyOrdersAdapter;
import com.melvatia.xds.base.BaseResult;
import com.melvatia.xds.bean.MyOrdersResult;
import com.melvatia.xds.model.MyOrdersModel;
import com.melvatia.xds.utils.FastJsonUtils;
import com.melvatia.xds.utils.Logger;
import com.melvatia.xds.view.LoadMoreListView2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.activity_my_orders)
public class MyOrdersActivity extends Activity implements LoadMoreListView2.OnLoadMoreListener {

	public static final String TAG = "MyOrdersActivity";

	/**
	 * Tab indexes double as positions in tvTabTitles, so they must match the order in which
	 * initial() adds the three tab views.
	 */
	private static final int ORDERS_ALL_INDEX = 0;
	private static final int ORDERS_UNPAID_INDEX = 1;
	private static final int ORDERS_PAID_INDEX = 2;

	/**
	 * Type strings are passed as they are to MyOrdersModel.getOrders to choose which orders are
	 * requested.
	 */
	private static final String TYPE_ALL = "all";
	private static final String TYPE_UNPAID = "unpay";
	private static final String TYPE_PAID = "pay";

	@ViewInject(R.id.tv_top_bar_title)
	private TextView tvTopBarTitle;
	// 订单标签
	@ViewInject(R.id.tv_orders_all)
	private TextView tvOrdersAll; // 全部
	@ViewInject(R.id.tv_orders_unpaid)
	private TextView tvOrdersUnpaid; // 未支付
	@ViewInject(R.id.tv_orders_paid)
	private TextView tvOrdersPaid; // 已支付

	// 列表控件
	@ViewInject(R.id.lv_orders)
	private LoadMoreListView2 lvOrders;
	private MyOrdersAdapter adapter;
	/**
	 * Backs the adapter directly; it is cleared and refilled in place rather than replaced, so the
	 * adapter keeps seeing the same list.
	 */
	private List<MyOrdersResult.Order> orders;

	// 删除按钮
	@ViewInject(R.id.rl_delete)
	private RelativeLayout rlDelete;
	@ViewInject(R.id.iv_delete)
	private ImageView ivDelete;
	@ViewInject(R.id.tv_delete)
	private TextView tvDelete;
	@ViewInject(R.id.tv_edit)
	private TextView tvEdit; // 编辑按钮
	/**
	 * Counts orders whose delete flag is set; it drives the delete button, enabling it on the step
	 * from 0 to 1 and disabling it on the step from 1 to 0.
	 */
	private int deleteNum; // 要删除的订单数目

	private List<TextView> tvTabTitles; // 三个标签的引用

	private MyOrdersModel ordersModel;

	private int colorGreen; // 标签的绿色
	private int currentOnIndex = ORDERS_ALL_INDEX; // 当前标签的索引，默认为0
	private String currentType = TYPE_ALL;
	private boolean isEditing = false; // 是否处于编辑状态

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before the content view is set, which ViewUtils.inject does from the
		// @ContentView annotation, because Android rejects window feature requests after that.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		ordersModel = new MyOrdersModel(this);
		initial();
		// Loads the all tab first, matching the default currentOnIndex and currentType.
		doGetOrders(currentType);
	}

	/**
	 * 初始化
	 */
	private void initial() {
		initialView();
		tvTabTitles = new ArrayList<TextView>();
		tvTabTitles.add(tvOrdersAll);
		tvTabTitles.add(tvOrdersUnpaid);
		tvTabTitles.add(tvOrdersPaid);
		colorGreen = this.getResources().getColor(R.color.standard_green);
	}

	/**
	 * 视图初始化
	 */
	private void initialView() {
		tvTopBarTitle.setText(R.string.title_my_orders);
		orders = new ArrayList<MyOrdersResult.Order>();
		adapter = new MyOrdersAdapter(MyOrdersActivity.this, orders);
		lvOrders.setAdapter(adapter);
		lvOrders.setOnLoadMoreListener(MyOrdersActivity.this);
	}
	
	/**
	 * 获取订单
	 */
	private void doGetOrders(String type) {
		// Set before loadNew so that onLoadNew, which reads currentType, requests the newly chosen
		// tab.
		currentType = type;
		// Results are appended, so clearing first keeps pages from the previous tab out of the new
		// one.
		orders.clear();
		adapter.notifyDataSetChanged();
		lvOrders.loadNew();
	}

	/**
	 * 各控件事件处理
	 * 
	 * @param v
	 */
	@OnClick({ R.id.tv_edit, R.id.tv_orders_all, R.id.tv_orders_unpaid,
			R.id.tv_orders_paid, R.id.rl_delete, R.id.rl_top_bar_back })
	public void click(View v) {
		switch (v.getId()) {
		case R.id.tv_edit:
			changeEditStatus();
			break;
		case R.id.tv_orders_all:
			// getOrders must run before changeView: both compare against currentOnIndex and
			// changeView updates it, so the reverse order would make getOrders see no change and
			// skip the load.
			getOrders(ORDERS_ALL_INDEX);
			changeView(ORDERS_ALL_INDEX);
			break;
		case R.id.tv_orders_unpaid:
			getOrders(ORDERS_UNPAID_INDEX);
			changeView(ORDERS_UNPAID_INDEX);
			break;
		case R.id.tv_orders_paid:
			getOrders(ORDERS_PAID_INDEX);
			changeView(ORDERS_PAID_INDEX);
			break;
		case R.id.rl_delete:
			deleteOrders();
			break;
		case R.id.rl_top_bar_back:
			goBack();
			break;
		}
	}

	/**
	 * 获取相应的订单
	 */
	private void getOrders(int index) {
		// Tapping the tab already shown does nothing, so the list is not reloaded.
		if (index != currentOnIndex) {
			switch (index) {
			case ORDERS_ALL_INDEX:
				doGetOrders(TYPE_ALL);
				break;
			case ORDERS_UNPAID_INDEX:
				doGetOrders(TYPE_UNPAID);
				break;
			case ORDERS_PAID_INDEX:
				doGetOrders(TYPE_PAID);
				break;
			}
		}
	}
		
	/**
	 * 改变编辑状态
	 */
	private void changeEditStatus() {
		// Edit mode is only offered on the unpaid tab, the only one where changeView shows the
		// edit button.
		if (currentType.equals(TYPE_UNPAID)) {
			setEditStatus(!isEditing);
		}
	}

	/**
	 * 设置编辑状态
	 */
	private void setEditStatus(boolean toEdit) {
		// 编辑按钮的文本
		if (!toEdit) {
			tvEdit.setText(R.string.order_edit);
			rlDelete.setVisibility(View.GONE);
			// 清除选中状态
			for (MyOrdersResult.Order order : orders) {
				order.setDeleteSelected(false);
			}
			// With the loop above, leaving edit mode drops every selection and zeroes the counter,
			// so the next edit session starts empty.
			deleteNum = 0;
		} else {
			tvEdit.setText(R.string.order_edit_complete);
			rlDelete.setVisibility(View.VISIBLE);
			// Entering edit mode starts with nothing selected, so the delete button begins greyed
			// and disabled.
			setDeleteEnable(false);
		}
		adapter.setEditStatus(toEdit);
		isEditing = toEdit;
	}
	
	/**
	 * 设置删除选项是否可点击
	 * 
	 * @param enable
	 *            true表示可以，false表示不可以
	 */
	public void setDeleteEnable(boolean enable) {
		if (enable) {
			rlDelete.setBackgroundResource(R.drawable.btn_delete);
			ivDelete.setImageResource(R.drawable.delete_white);
			tvDelete.setTextColor(Color.WHITE);
		} else {
			rlDelete.setBackgroundResource(R.color.light_gray);
			ivDelete.setImageResource(R.drawable.delete_gray);
			tvDelete.setTextColor(this.getResources().getColor(
					R.color.normal_gray));
		}
		// A disabled rlDelete takes no clicks, so deleteOrders only runs while at least one order
		// is selected.
		rlDelete.setEnabled(enable);
	}

	/**
	 * 删除订单
	 */
	private void deleteOrders() {
		// Builds one map per selected order with the single key oid; two selected orders, for
		// example, give a two-element list, serialised into one JSON string for the model.
		List<Map<String, String>> deleteList = new ArrayList<Map<String, String>>();
		for (MyOrdersResult.Order order : this.orders) {
			if (order.isDeleteSelected()) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("oid", order.getOrderId());
				deleteList.add(map);
			}
		}

		String oidsJson = FastJsonUtils.getJSONString(deleteList);
		ordersModel.deleteOrders(oidsJson);
	}

	/**
	 * 处理删除订单结果
	 */
	public void handleDeleteOrdersResult(boolean getDataSucceed,
			BaseResult result) {
		if (getDataSucceed) {
			// On success the unpaid tab is reloaded from scratch, and the delete button is greyed
			// and disabled again to match the reset counter.
			doGetOrders(TYPE_UNPAID);
			deleteNum = 0;
			rlDelete.setBackgroundResource(R.color.light_gray);
			ivDelete.setImageResource(R.drawable.delete_gray);
			tvDelete.setTextColor(this.getResources().getColor(
					R.color.normal_gray));
			rlDelete.setEnabled(false);
		}
	}

	/**
	 * 订单列表子项点击事件处理
	 */
	@OnItemClick(R.id.lv_orders)
	public void itemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// A click at position orders.size(), one past the last order, is ignored, so orders.get
		// below never goes out of range.
		if (position != orders.size()) {

			if (isEditing) {
				MyOrdersResult.Order order = orders.get(position);
				if (order.isDeleteSelected()) {
					order.setDeleteSelected(false);
					// Example: selecting two orders moves deleteNum from 0 to 1 to 2 and enables
					// the button at 1; deselecting both brings it back to 0 and disables it.
					deleteNum--;
					if (deleteNum == 0) {
						setDeleteEnable(false);
					}
				} else {
					order.setDeleteSelected(true);
					deleteNum++;
					if (deleteNum == 1) {
						setDeleteEnable(true);
					}
				}
				adapter.notifyDataSetChanged();
			} else {
				// Outside edit mode a tap opens the order's detail page, passing its id under oid.
				Intent intent = new Intent(MyOrdersActivity.this,
						OrderDetailActivity.class);
				intent.putExtra("oid", orders.get(position).getOrderId());
				startActivity(intent);
			}
		}
	}

	/**
	 * 加载更多
	 */
	@Override
	public void onLoadMore() {
		ordersModel.getMoreOrders();
	}

	/**
	 * 加载最新的
	 */
	@Override
	public void onLoadNew() {
		ordersModel.getOrders(currentType);
	}

	/**
	 * 重新定义大标签的显示
	 * 
	 * @param index
	 *            要显示的位置
	 */
	private void changeView(int index) {
		if (index != currentOnIndex) {
			// 改变按钮，首先设置选中的标签
			setEditStatus(false);

			// After leaving edit mode, the new tab gets white text and the old one goes back to
			// green text on a transparent background; currentOnIndex still names the old tab until
			// the end of this block.
			tvTabTitles.get(index).setTextColor(Color.WHITE);
			tvTabTitles.get(currentOnIndex).setTextColor(colorGreen);
			tvTabTitles.get(currentOnIndex).setBackgroundColor(
					Color.TRANSPARENT);

			// 设置相应的编辑可见性
			switch (index) {
			// Each tab gets its own selected background, and only the unpaid tab shows the edit
			// button.
			case ORDERS_ALL_INDEX:
				tvEdit.setVisibility(View.GONE);
				tvOrdersAll.setBackgroundResource(R.drawable.tab_btn_left); // 改变背景图
				break;
			case ORDERS_UNPAID_INDEX:
				tvEdit.setVisibility(View.VISIBLE);
				tvOrdersUnpaid.setBackgroundColor(colorGreen);
				break;
			case ORDERS_PAID_INDEX:
				tvEdit.setVisibility(View.GONE);
				tvOrdersPaid.setBackgroundResource(R.drawable.tab_btn_right);
				break;
			}
			currentOnIndex = index;
		}
	}

	/**
	 * 处理返回结果
	 * 
	 * @param getOrdersSucceed
	 * @param result
	 */
	public void handleGetMyOrdersResult(boolean getOrdersSucceed,
			BaseResult result) {

		// Runs before the success check so the list leaves its loading state even when the request
		// failed.
		lvOrders.loadCompleted(); // 每次加载数据结束

		if (getOrdersSucceed) {
			MyOrdersResult moResult = (MyOrdersResult) result;
			// A missing or empty page means no more data: further loading is switched off, and the
			// is-last toast appears only if earlier pages already filled the list.
			if (moResult.getResult() == null
					|| moResult.getResult().size() <= 0) {
				lvOrders.setLoadable(false);
				if (orders.size() > 0) {
					Toast.makeText(this, R.string.is_last, Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				orders.addAll(moResult.getResult());
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 去支付
	 */
	public void goPay(MyOrdersResult.Order order) {

		int totalPrice = 0;
		int quantity = 0;

		// Both fields arrive as strings; a parse failure or a zero in either aborts without
		// opening payment, so "1200" and "2" pass while "0" or "12.5" stop here.
		try {
			totalPrice = Integer.parseInt(order.getTotalPrice());
			quantity = Integer.parseInt(order.getQuantity());

		} catch (Exception e) {
			Logger.e(TAG, "！！！，数据转化失败");
			return;
		}

		if (totalPrice == 0 || quantity == 0) {
			Logger.e(TAG, "！！！，数据转化失败");
			return;
		}

		// Only the first course's title, value and bonus pay are sent to PayActivity, together
		// with the order id and the parsed totals.
		if (order.getCourse() != null && order.getCourse().size() != 0) {
			Intent intent = new Intent(MyOrdersActivity.this,
					PayActivity.class);
			intent.putExtra("courseTitle",
					order.getCourse().get(0).getTitle());
			intent.putExtra("courseValue",
					order.getCourse().get(0).getValue());
			intent.putExtra("oid", order.getOrderId());
			intent.putExtra("totalPrice", totalPrice);
			intent.putExtra("quantity", quantity);
			intent.putExtra("bonusPay", order.getCourse().get(0)
					.getBonusPay());
			startActivity(intent);
		} else {
			Logger.e(TAG, "！！！，订单中没有课程");
		}

	}

	private void goBack() {
		finish();
	}

}
