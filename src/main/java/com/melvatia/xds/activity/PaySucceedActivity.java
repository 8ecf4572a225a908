/*
 * Shows the receipt for a paid order. It reads the order id from the "oid" extra and asks
 * PaySucceedModel for the order detail, which arrives in showOrderDetail. That callback fills the
 * header and the bill list from the first course and requests that course's institution, which
 * arrives in showInstitution. Tapping a bill opens a QR code dialog. Every way out (top bar back,
 * hardware back, "check all orders" and "go on") empties AboutPayActivityStack, finishing each
 * activity on it.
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
import android.widget.ImageView;
import android.widget.TextView;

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
import com.melvatia.xds.model.PaySucceedModel;
import com.melvatia.xds.task.GetImageTask;
import com.melvatia.xds.utils.AboutPayActivityStack;
import com.melvatia.xds.utils.PriceUtils;
import com.melvatia.xds.utils.StringUtils;
import com.melvatia.xds.view.QrcodeDialog;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_pay_succeed)
public class PaySucceedActivity extends Activity implements OnItemClickListener {
	public static final String TAG = "PaySucceedActivity";
	
	/**
	 * Null when the intent carries no "oid" value, in which case no order detail is requested and
	 * the screen stays empty.
	 */
	private String oid;
	
	@ViewInject(R.id.tv_order_time) private TextView tvOrderTime;
	@ViewInject(R.id.tv_order_code) private TextView tvOrderCode;
	
	@ViewInject(R.id.tv_course_title) private TextView tvCourseTitle;
	@ViewInject(R.id.wv_course_remind) private WebView wvRemind;
	@ViewInject(R.id.tv_number) private TextView tvNumber;
	@ViewInject(R.id.tv_total_price) private TextView tvTotalPrice;
	@ViewInject(R.id.iv_course) private ImageView ivCourse;
	
	@ViewInject(R.id.lv_bills) private LinearListView llvBills;
	/**
	 * This same list object is handed to BillAdapter, so showOrderDetail fills it in place and
	 * then notifies the adapter; onItemClick indexes it by row position.
	 */
	private List<Bill> bills;
	private BaseAdapter adapter;
	
	@ViewInject(R.id.llv_institution_introduce) private LinearListView llvInstitution;
	/**
	 * Shared with InstitutionAdapter in the same way; showInstitution appends to it.
	 */
	private List<Teacher> teachers = new ArrayList<Teacher>();
	private BaseAdapter teacherAdapter;
	
	@ViewInject(R.id.tv_top_bar_title) private TextView tvTopBarTitle;
	
	private PaySucceedModel paySucceedModel;
	
	/**
	 * Set only by a successful showOrderDetail. Bill rows exist only after that, so onItemClick
	 * can read it.
	 */
	private OrderDetail orderDetail;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before the content view is set, and ViewUtils.inject sets it from the
		// @ContentView annotation, so this call goes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		ViewUtils.inject(this);
		
		// The model is created before initial() and getOrderDetail(), which both depend on it
		// being ready.
		paySucceedModel = new PaySucceedModel(this);
		initial();
		getOrderDetail();
	}

	private void initial() {
		oid = getIntent().getExtras().getString("oid");
		
		initialView();
	}
	
	private void initialView() {
		tvTopBarTitle.setText("支付成功");
		
		bills = new ArrayList<Bill>();
		adapter = new BillAdapter(this, bills);
		llvBills.setAdapter(adapter);
		llvBills.setOnItemClickListener(this);
		
		teacherAdapter = new InstitutionAdapter(this, teachers);
		llvInstitution.setAdapter(teacherAdapter);
	}
	
	/**
	 * Loads the image asynchronously; on failure the view keeps whatever drawable it already
	 * shows.
	 */
	private void setImage(final ImageView iv, String imgUrl) {
		new GetImageTask(this, true) {
			@Override
			public void handleResult(boolean getDataSucceed, Bitmap bmp) {
				if (getDataSucceed) {
					iv.setImageBitmap(bmp);
				}
			}
		}.getImage(imgUrl, 120);
	}

	@OnClick({R.id.rl_top_bar_back, R.id.btn_check_all_order, R.id.btn_go_on})
	public void click(View v) {
		switch (v.getId()) {
		case R.id.rl_top_bar_back:
			goBack();
			break;
		case R.id.btn_check_all_order:
			goMyOrders();
			break;
		case R.id.btn_go_on:
			goOnWander();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onItemClick(LinearListView parent, View view, int position, long id) {
		// All values come from the tapped bill except the expiry time, which is always taken from
		// the order's first course.
		String xdsCode = bills.get(position).getBid();
		String status = bills.get(position).getStatus();
		String qrcodeUrl = bills.get(position).getQrCodeUrl();
		String expireTime = orderDetail.getCourses().get(0).getExpireTime();
		QrcodeDialog dialog = new QrcodeDialog(this, xdsCode, status, qrcodeUrl, expireTime);
		dialog.show();
	}
	
	/**
	 * Clears this screen and the whole payment stack before opening the order list, so the new
	 * activity sits on what was below the payment flow.
	 */
	private void goMyOrders() {
		finish();
		clearPayStack();
		Intent intent = new Intent(this, MyOrdersActivity.class);
		startActivity(intent);
	}
	
	private void goOnWander() {
		finish();
		clearPayStack();
	}
	
	/**
	 * Takes the top activity, removes it from the stack and finishes it, repeating until
	 * getTopActivity returns null. The loop relies on removeActivity taking that entry off;
	 * otherwise the same activity would be returned forever.
	 */
	private void clearPayStack() {
		Activity activity;
		while(true) {
			activity = AboutPayActivityStack.getInstance().getTopActivity();
			if (activity != null) {
				AboutPayActivityStack.getInstance().removeActivity(activity);
				activity.finish();
			} else {
				break;
			}
		}
	}

	private void getOrderDetail() {
		if (oid != null) {
			paySucceedModel.getOrderDetail(oid);
		}
	}
	
	public void showOrderDetail(boolean getDataSucceed, BaseResult result) {
		if (getDataSucceed) {
			orderDetail = ((OrderDetailResult) result).getResult();
			if (orderDetail != null) {
				// Starts the institution request for the first course's cid before filling the
				// views; its answer arrives separately in showInstitution.
				paySucceedModel.getInstitution(orderDetail.getCourses().get(0).getCid());
				
				// Cuts the time down to its first StringUtils.TIME_STRING_LENGTH_LONG characters,
				// so the server's time string must be at least that long.
				tvOrderTime.setText("下单时间: " + orderDetail.getTime().substring(0, StringUtils.TIME_STRING_LENGTH_LONG));
				tvOrderCode.setText("订单编号: " + orderDetail.getOid());
				
				tvNumber.setText(orderDetail.getCourses().get(0).getQuantity());
				// The total is kept in cents and converted to yuan for display.
				tvTotalPrice.setText(PriceUtils.cent2Yuan(orderDetail.getTotalPrice()) + "元");
				
				// a course without images keeps the placeholder
				if (orderDetail.getCourses().get(0).getImgUrl() != null && orderDetail.getCourses().get(0).getImgUrl().size() > 0) {
					setImage(ivCourse, orderDetail.getCourses().get(0).getImgUrl().get(0).getUrl());
				}
				
				tvCourseTitle.setText(orderDetail.getCourses().get(0).getTitle());
				// The remind field is treated as a URL and loaded into the WebView rather than set
				// as text.
				wvRemind.loadUrl(orderDetail.getCourses().get(0).getRemind());
				
				// Bills are appended to the existing list, so only the first course's bills
				// appear, and a second successful callback would add them again.
				if(orderDetail.getCourses().get(0) != null	&& orderDetail.getCourses().get(0).getBills().size() > 0) {
					bills.addAll(orderDetail.getCourses().get(0).getBills());
					adapter.notifyDataSetChanged();
				}
			}
		}
	}
	
	/**
	 * Appends teachers only when the result is a non-empty list; a failed or empty answer leaves
	 * the section unchanged.
	 */
	public void showInstitution(boolean getDataSucceed, BaseResult result) {
		if (getDataSucceed) {
			List<Teacher> nTeachers = ((TeacherResult) result).getResult();
			if (nTeachers != null && nTeachers.size() != 0) {
				teachers.addAll(((TeacherResult) result).getResult());
				teacherAdapter.notifyDataSetChanged();
			}
		}
	}
	
	private void goBack() {
		onBackPressed();
	}
	
	/**
	 * Clears the payment stack first, then lets the default back handling finish this screen.
	 */
	@Override
	public void onBackPressed() {
		clearPayStack();
		super.onBackPressed();
	}
}
