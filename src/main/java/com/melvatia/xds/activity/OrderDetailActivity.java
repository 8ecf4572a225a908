/*
 * Shows one order, identified by the "oid" extra, and lets the user pay for it, view bill QR codes
 * or apply for a refund. onCreate builds the bill and teacher lists over shared list fields and
 * asks OrderDetailModel for the detail. showOrderDetail then fills the views, toggles the pay,
 * refund and QR bars by order status, and requests the institution for the first course. A refund
 * goes through RefundReasonActivity for a result, and its reason is submitted with every bill
 * whose status is "1". Going back finishes every activity held in AboutPayActivityStack first.
 */
package com.melvatia.xds.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.linearlistview.LinearListView;
import com.linearlistview.LinearListView.OnItemClickListener;
import com.melvatia.xds.R;
import com.melvatia.xds.adapter.BillAdapter;
import com.melvatia.xds.adapter.InstitutionAdapter;
import com.melvatia.xds.base.BaseResult;
import com.melvatia.xds.bean.OrderDetailResult;
import com.melvatia.xds.bean.OrderDetailResult.OrderDetail;
import com.melvatia.xds.bean.OrderDetailResult.OrderDetail.OrderDetailCourse.Bill;
import com.melvatia.xds.bean.TeacherResult;
import com.melvatia.xds.bean.TeacherResult.Teacher;
import com.melvatia.xds.model.OrderDetailModel;
import com.melvatia.xds.task.GetImageTask;
import com.melvatia.xds.utils.AboutPayActivityStack;
import com.melvatia.xds.utils.FastJsonUtils;
import com.melvatia.xds.utils.Logger;
import com.melvatia.xds.utils.PriceUtils;
import com.melvatia.xds.utils.StringUtils;
import com.melvatia.xds.view.QrcodeDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 订单详情 （其中包括查看券码）
 * 实现退款申请
 */
@ContentView(R.layout.activity_order_detail)
public class OrderDetailActivity extends Activity implements OnItemClickListener {
	
	public static final String TAG = "OrderDetailActivity";

	@ViewInject(R.id.tv_top_bar_title)
	private TextView tvTopBarTitle;
	
	@ViewInject(R.id.ll_refund_bar)
	private LinearLayout llRefundBar;
	
	@ViewInject(R.id.btn_pay)
	private Button btnPay;
	
	@ViewInject(R.id.tv_order_has_completed)
	private TextView tvCompleted;
	
	@ViewInject(R.id.tv_remind)
	private TextView tvRemind;
	
	@ViewInject(R.id.tv_total_price)
	private TextView tvTotalPrice;
	
	@ViewInject(R.id.tv_number)
	private TextView tvNumber;
	
	@ViewInject(R.id.tv_order_code)
	private TextView tvOrderCode;
	
	@ViewInject(R.id.tv_order_time)
	private TextView tvOrderTime;
	
	@ViewInject(R.id.ll_qr_bar)
	private LinearLayout llQrBar;
	
	@ViewInject(R.id.tv_course_title)
	private TextView tvCourseTitle;
	
	@ViewInject(R.id.wv_course_remind)
	private WebView wvRemind;
	
	@ViewInject(R.id.llv_institution_introduce)
	private LinearListView llvInstitution;
	
	@ViewInject(R.id.iv_course)
	private ImageView ivCourse;
	
	@ViewInject(R.id.lv_bills)
	private LinearListView llvBills;
	
	private BaseAdapter adapter, teacherAdapter;
	
	/** 订单状态：未支付 0-unpaid 1-paid 2-complete*/
	public static final String STATUS_UNPAID = "0";
	public static final String STATUS_PAID = "1";
	public static final String STATUS_COMPLETED = "2";
	
	/** 订单id*/
	private String oid;
	
	/** 课程对象的bills*/
	private List<OrderDetailResult.OrderDetail.OrderDetailCourse.Bill> bills;
	
	private OrderDetailModel model;
	
	/** 选择退款原因的请求码*/
	private static final int REQUEST_REFUND_REASON = 1;
	private OrderDetail orderDetail;
	
	private List<Teacher> teachers = new ArrayList<Teacher>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, and ViewUtils.inject sets the
		// @ContentView layout, so this call comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// Injection fills the @ViewInject fields that initialView uses, so it must run before
		// initial().
		ViewUtils.inject(this);
		
		model = new OrderDetailModel(this);
		initial();
		// The detail request runs after initial() so that oid and both adapters already exist when
		// a result arrives.
		getOrderDetail();
	}
	
	private void initial() {
		Bundle extras = getIntent().getExtras();
		oid = extras.getString("oid");
		
		initialView();
	}
	
	private void initialView() {
		tvTopBarTitle.setText(R.string.title_order_detail);
		// The adapter keeps this exact list instance. Later updates clear and refill it in place
		// and then notify, so assigning a new list would leave the adapter showing stale rows.
		bills = new ArrayList<OrderDetailResult.OrderDetail.OrderDetailCourse.Bill>();
		adapter = new BillAdapter(this, bills);
		llvBills.setAdapter(adapter);
		llvBills.setOnItemClickListener(this);
		
		teacherAdapter = new InstitutionAdapter(this, teachers);
		llvInstitution.setAdapter(teacherAdapter);
	}
	
	/**
	 * 异步获取图片并设置到控件上
	 * 
	 * @param iv
	 * @param imgUrl
	 */
	private void setImage(final ImageView iv, String imgUrl) {
		GetImageTask task = new GetImageTask(this, true) {
			
			@Override
			public void handleResult(boolean getDataSucceed, Bitmap bmp) {
				// On failure the ImageView keeps whatever image it already had.
				if (getDataSucceed) {
					iv.setImageBitmap(bmp);
				}
				
			}
		};
		task.getImage(imgUrl, 120);
	}
	
	@OnClick({R.id.rl_top_bar_back, R.id.btn_pay, R.id.btn_refund})
	public void click(View v) {
		switch (v.getId()) {
		case R.id.rl_top_bar_back:
			goBack();
			break;
		case R.id.btn_pay:
			goPay();
			break;
		case R.id.btn_refund:
			applyRefund();
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(LinearListView parent, View view, int position, long id) {
		// position indexes bills, which mirrors the adapter rows. bills is filled only after
		// orderDetail has been set, so orderDetail is non-null whenever a row can be tapped.
		String xdsCode = bills.get(position).getBid();
		String status = bills.get(position).getStatus();
		String qrcodeUrl = bills.get(position).getQrCodeUrl();
		// Every shown bill comes from the first course, so the expiry time is taken from that
		// course.
		String expireTime = orderDetail.getCourses().get(0).getExpireTime();
		QrcodeDialog dialog = new QrcodeDialog(this, xdsCode, status, qrcodeUrl, expireTime);
		dialog.show();
	}
	
	//----------------------------------- 业务逻辑 -----------------------------------
	
	/**
	 * 付款
	 */
	private void goPay() {
		int totalPrice;
		int quantity;
		try {
			// A null orderDetail, an empty course list or a non-numeric string all throw here and
			// are caught. In each case the method logs and returns without opening PayActivity.
			totalPrice = Integer.parseInt(orderDetail.getTotalPrice());
			quantity = Integer.parseInt(orderDetail.getCourses().get(0).getQuantity());
		} catch (Exception e) {
			Logger.e(TAG, "！！！，数据转化失败");
			return;
		}
		
		// A free order, with totalPrice "0", or a zero quantity stops here and never reaches
		// PayActivity.
		if (totalPrice == 0 || quantity == 0) {
			Logger.e(TAG, "！！！，数据转化失败");
			return;
		}
		
		if (orderDetail.getCourses() == null || orderDetail.getCourses().size() == 0) {
			Logger.e(TAG, "！！！，订单没有课程！");
			return;
		}
		
		Intent intent = new Intent(this, PayActivity.class);
		intent.putExtra("courseTitle", orderDetail.getCourses().get(0).getTitle());
		intent.putExtra("courseValue", orderDetail.getCourses().get(0).getXdsValue());
		intent.putExtra("oid", orderDetail.getOid());
		// totalPrice and quantity are passed as ints, parsed from the same string that the screen
		// shows through cent2Yuan.
		intent.putExtra("totalPrice", totalPrice);
		intent.putExtra("quantity", quantity);
		intent.putExtra("bonusPay", orderDetail.getCourses().get(0).getBonusPay());
		startActivity(intent);
	}

	/**
	 * 获取订单详情
	 */
	private void getOrderDetail() {
		// With no oid nothing is requested, and the screen keeps its empty lists.
		if (oid != null) {
			model.getOrderDetail(oid); 
		}
	}
	
	private void applyRefund() {
		Intent intent = new Intent(this, RefundReasonActivity.class);
		startActivityForResult(intent, REQUEST_REFUND_REASON);
	}
	
	/**
	 * 提交退款申请
	 * 
	 * @param data
	 */
	private void doApplyRefund(Intent data) {
		Map<String, String> params = new HashMap<String, String>();
		List<Map<String, String>> maps = new ArrayList<Map<String, String>>();
		// Only bills with status "1" (the STATUS_PAID value) are included. Each becomes a
		// one-entry map {"bid": id}, and the resulting list is serialised by FastJsonUtils into
		// the bids parameter.
		for (Bill bill : bills) {
			if (bill.getStatus().equals("1")) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("bid", bill.getBid());
				maps.add(map);
			}
		}
		String bids = FastJsonUtils.getJSONString(maps);
		params.put("oid", oid);
		params.put("bids", bids);
		// The reason is read from the "reason" extra of RefundReasonActivity's result intent.
		params.put("reason", data.getStringExtra("reason"));
		model.applyRefund(params);
	}

	/**
	 * 显示订单详情信息
	 * 
	 * @param getDataSucceed
	 * @param result
	 */
	public void showOrderDetail(boolean getDataSucceed, BaseResult result) {
		Logger.e(TAG, getDataSucceed + "");
		if (getDataSucceed) {
			// The cast assumes the model passes an OrderDetailResult to this method.
			orderDetail = ((OrderDetailResult) result).getResult();
			if (orderDetail != null) {
				// The institution for the first course's cid is requested here. Its teacher list
				// is shown through showInstitution.
				model.getInstitution(orderDetail.getCourses().get(0).getCid());
				
				// A status outside "0", "1" and "2" leaves these four views as they already were.
				if (orderDetail.getStatus().equals(STATUS_UNPAID)) {     //未支付
					btnPay.setVisibility(View.VISIBLE);
					// 点击查看券码布局
					tvCompleted.setVisibility(View.GONE);
					tvRemind.setVisibility(View.GONE);
					llQrBar.setVisibility(View.GONE);
				} else if (orderDetail.getStatus().equals(STATUS_PAID)) {  //已支付（有劵即支付）
					btnPay.setVisibility(View.GONE);
					tvCompleted.setVisibility(View.GONE);
					tvRemind.setVisibility(View.VISIBLE);
					llQrBar.setVisibility(View.VISIBLE);
				} else if (orderDetail.getStatus().equals(STATUS_COMPLETED)) {//已完成
					btnPay.setVisibility(View.GONE);
					tvCompleted.setVisibility(View.VISIBLE);
					tvRemind.setVisibility(View.GONE);
					llQrBar.setVisibility(View.VISIBLE);
				}
				
				// 判断有么有可以退款的bill
				if (checkCouldRefund(orderDetail)) {
					llRefundBar.setVisibility(View.VISIBLE);
				} else {
					llRefundBar.setVisibility(View.GONE);
				}
				// Only the first 19 characters of the time are shown, so the time string must be
				// at least 19 characters long.
				tvOrderTime.setText("下单时间: " + orderDetail.getTime().substring(0, StringUtils.TIME_STRING_LENGTH_LONG));
				tvOrderCode.setText("订单编号: " + orderDetail.getOid());
				tvNumber.setText(orderDetail.getCourses().get(0).getQuantity());
				tvTotalPrice.setText(PriceUtils.cent2Yuan(orderDetail.getTotalPrice()) + "元");
				// a course without images keeps the placeholder
				if (orderDetail.getCourses().get(0).getImgUrl() != null && orderDetail.getCourses().get(0).getImgUrl().size() > 0) {
					setImage(ivCourse, orderDetail.getCourses().get(0).getImgUrl().get(0).getUrl());
				}
				tvCourseTitle.setText(orderDetail.getCourses().get(0).getTitle());
				// The remind field is loaded as a URL into the WebView, not as inline HTML.
				wvRemind.loadUrl(orderDetail.getCourses().get(0).getRemind()); //温馨提示
				
				// The bill list is replaced only when the first course has at least one bill. An
				// empty list leaves the previous rows in place.
				if (orderDetail.getCourses().get(0) != null && orderDetail.getCourses().get(0).getBills().size() > 0) {
					bills.clear();
					bills.addAll(orderDetail.getCourses().get(0).getBills());
					adapter.notifyDataSetChanged();
				}
			}
		}
	}
	
	/**
	 * 判断有么有可以退款的bill
	 * 
	 * @param orderDetail
	 * @return
	 */
	private boolean checkCouldRefund(OrderDetail orderDetail) {
		boolean result = false;
		// A refund needs status "1" and a total other than "0". Only then are the first course's
		// bills scanned.
		if (orderDetail.getStatus().equals(STATUS_PAID) && !orderDetail.getTotalPrice().equals("0")) { // 已支付且总价不为0时
			for (Bill bill : orderDetail.getCourses().get(0).getBills()) {
				// The loop stops at the first bill with status "1", so the method answers whether
				// any such bill exists. For example, statuses ["2","1","2"] give false, then true,
				// then a break, and the result is true.
				if (result) {
					break;
				}
				if (bill.getStatus().equals(STATUS_PAID)) {
					result = true;
				} else {
					result = false;
				}
			}
		}
		return result;
	}
	
	/**
	 * 显示机构简介
	 * 
	 * @param getDataSucceed
	 * @param result 
	 */
	public void showInstitution(boolean getDataSucceed, BaseResult result) {
		if (getDataSucceed) {
			List<Teacher> nTeachers = ((TeacherResult) result).getResult();
			// A null or empty teacher list keeps the teachers already shown.
			if (nTeachers != null && nTeachers.size() != 0) {
				teachers.clear();
				teachers.addAll(((TeacherResult) result).getResult());
				teacherAdapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * 退款结果显示
	 * 
	 * @param getDataSucceed
	 * @param result
	 */
	public void showRefundResult(boolean getDataSucceed, BaseResult result) {
		// The fallback text is used only when result is null. Otherwise the result's message is
		// shown whether or not the request succeeded.
		String resultStr = "退款失败";
		if (result != null) {
			resultStr = result.getMessage();
			if (getDataSucceed) {
				// 重新获取 orderDetail
				getOrderDetail();
			}
		}
		Toast.makeText(this, resultStr, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * 清空栈中的Activity
	 */
	private void clearPayStack(){
		Activity activity;
		// Each top activity is removed from AboutPayActivityStack before it is finished, so the
		// next pass sees a new top. The loop ends when the stack returns null.
		while(true){
			activity = AboutPayActivityStack.getInstance().getTopActivity();
			if(activity == null){
				break;
			}
			AboutPayActivityStack.getInstance().removeActivity(activity);
			activity.finish();
		}
	}
	
	private void goBack() {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		// The pay-related activities are finished before this one, so going back does not land on
		// a pay screen.
		clearPayStack();
		super.onBackPressed();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result from the refund-reason screen submits a refund. A cancel, or any other
		// request code, does nothing here.
		if (requestCode == REQUEST_REFUND_REASON && resultCode == RESULT_OK) {
			doApplyRefund(data);
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
}
