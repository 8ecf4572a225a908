/*
 * Drives the order-payment screen, which splits an order total between an optional scholarship
 * voucher, the wallet balance and one cash channel. onCreate reads the order from the intent
 * extras, builds a PayModel and asks it for the available channels. The public methods
 * initialPayChannels, showBalance, handleFailResult and goPaySucceed receive the results of those
 * requests; none of them is called within this class. Each time the scholarship or balance
 * changes, the amounts are recomputed into scholarshipInfo, balanceInfo and cashInfo, and
 * paySubmit passes these three maps with the order id to PayModel.pay.
 */
package com.melvatia.xds.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.melvatia.xds.R;
import com.melvatia.xds.base.BaseResult;
import com.melvatia.xds.bean.MyWalletResult;
import com.melvatia.xds.bean.PayChannel;
import com.melvatia.xds.model.PayModel;
import com.melvatia.xds.utils.AboutPayActivityStack;
import com.melvatia.xds.utils.Logger;
import com.melvatia.xds.utils.PriceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 支付订单页面
 */
@ContentView(R.layout.activity_pay)
public class PayActivity extends Activity {

	public static final String TAG = "PayActivity";

	/**
	 * The PAY_TYPE values are stored under "pType" in cashInfo, balanceInfo and scholarshipInfo,
	 * so each map records which part of the payment it describes.
	 */
	public static final String PAY_TYPE_CASH = "1";

	public static final String PAY_TYPE_BALANCE = "2";

	public static final String PAY_TYPE_SCHOLARSHIP = "3";

	/**
	 * These indexes serve both as positions in the arrays passed to initialPayChannels and as keys
	 * into checkViews and payChannels. Positions 4 and 5 of those arrays are read as scholarship
	 * and balance.
	 */
	public static final int PAY_ALI_INDEX = 0;

	public static final int PAY_WECHAT_INDEX = 1;

	public static final int PAY_UNION_INDEX = 2;

	public static final int PAY_BAIDU_INDEX = 3;

	// 定义不支付任何渠道
	private static final int PAY_CHANNEL_INDEX_NONE = -1;

	@ViewInject(R.id.tv_top_bar_title)
	private TextView tvTopBarTitle;

	// 支付按钮
	@ViewInject(R.id.btn_submit)
	private Button btnSubmit;

	@ViewInject(R.id.tv_title)
	private TextView tvTitle;

	@ViewInject(R.id.tv_price)
	private TextView tvPrice;

	@ViewInject(R.id.tv_number)
	private TextView tvNumber;

	@ViewInject(R.id.tv_total_price)
	private TextView tvTotalPrice;

	@ViewInject(R.id.rl_scholarship_bar)
	private RelativeLayout rlScholarshipBar;

	@ViewInject(R.id.tv_scholarship)
	private TextView tvScholarship;

	@ViewInject(R.id.rl_balance_bar)
	private RelativeLayout rlBalanceBar;

	@ViewInject(R.id.tv_available_balance)
	private TextView tvAvailableBalance;

	@ViewInject(R.id.tv_balance_should_pay)
	private TextView tvBalanceShouldPay;

	@ViewInject(R.id.tv_should_pay)
	private TextView tvShouldPay;

	@ViewInject(R.id.rl_pay_ali)
	private RelativeLayout rlPayAli;

	@ViewInject(R.id.rl_pay_wechat)
	private RelativeLayout rlPayWechat;

	@ViewInject(R.id.rl_pay_union)
	private RelativeLayout rlPayUnion;

	@ViewInject(R.id.rl_pay_baidu)
	private RelativeLayout rlPayBaidu;

	@ViewInject(R.id.iv_pay_select_ali)
	private ImageView ivPaySelectAli;
	@ViewInject(R.id.iv_pay_select_wechat)
	private ImageView ivPaySelectWechat;
	@ViewInject(R.id.iv_pay_select_union)
	private ImageView ivPaySelectUnion;
	@ViewInject(R.id.iv_pay_select_baidu)
	private ImageView ivPaySelectBaidu;

	// 标题
	private String courseTitle;
	// 单价
	private String courseValue;
	// 订单id
	private static String oid = "";
	// 总价
	private int totalPrice;
	// 数量
	private int quantity;
	// 课程是否有效
	private boolean isCourseValid = false;

	// 应支付金额
	private int allShouldPay;
	// 还需支付的现金
	private int cashShouldPay;
	// 还需支付的学点
	private int balanceShouldPay;
	// 还需支付的奖学金
	private int scholarshipShouldPay;

	/**
	 * Set from the "got" extra returned by the scholarship picker; it decides which branch
	 * updateScholarship takes.
	 */
	private boolean hasScholarship;
	private int priceShouldPay = 0;

	/**
	 * Swapped onto the selection ImageViews to show the checked and unchecked states.
	 */
	private int checkedOnDrawableId;
	private int checkedOffDrawableId;

	// 选项框集合
	private Map<Integer, ImageView> checkViews = new HashMap<Integer, ImageView>();
	// 支付渠道类集合
	private Map<Integer, PayChannel> payChannels = new HashMap<Integer, PayChannel>();
	// 可用支付渠道集合
	private List<Integer> checkIndexes = new ArrayList<Integer>();
	// 当前支付渠道序号
	private int currentPayChannelIndex = PAY_CHANNEL_INDEX_NONE;
	// 当前支付渠道
	private PayChannel currentPayChannel;
	// 支付渠道是否有效
	private boolean isPayChannelValid = false;

	// 奖学金信息
	private Map<String, String> scholarshipInfo;
	// 学点信息
	private Map<String, String> balanceInfo;
	// 现金信息
	private Map<String, String> cashInfo;
	// 当前使用奖学金id
	private String currentVoucherId;

	// 可用余额
	private int balanceAvailable = 0;
	// 是否支持奖学金
	private String bonusPay;

	private ProgressDialog progressDialog;

	// 支付逻辑
	private PayModel payModel;

	// 订单是否有效
	private boolean isOrderValid;

	/**
	 * Holds the rows of the offered cash channels, in the order they were added, so that
	 * setPayChannelEnable can lock or unlock all of them at once.
	 */
	private List<RelativeLayout> rlPayChannels;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// This must run before the content view is set, which happens inside ViewUtils.inject
		// below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// Fills the @ViewInject fields and binds the @OnClick handler; every view access further
		// down depends on this having run first.
		ViewUtils.inject(this);

		// 1.创建支付逻辑
		payModel = new PayModel(PayActivity.this);
		// 2.初始化
		initial();
		// 3.获取支付渠道信息
		getPayChannel();
		// The activity is added to AboutPayActivityStack here and removed again in onBackPressed.
		AboutPayActivityStack.getInstance().addActivity(this);
	}

	/**
	 * 初始化
	 */
	private void initial() {
		this.rlPayChannels = new ArrayList<RelativeLayout>();
		// "-1" marks that no voucher is selected; the value is handed to SelectScholarshipActivity
		// so it can show the current choice.
		this.currentVoucherId = "-1";
		initialView();
		initialOrder();
	}

	/**
	 * 初始化当前视图
	 */
	private void initialView() {
		this.tvTopBarTitle.setText("支付订单");
		this.checkedOnDrawableId = R.drawable.select_on;
		this.checkedOffDrawableId = R.drawable.select_off;
		this.progressDialog = new ProgressDialog(PayActivity.this);
		this.progressDialog.setMessage(this.getResources().getString(
				R.string.is_loading));
	}

	/**
	 * 初始化订单
	 */
	private void initialOrder() {
		this.courseTitle = getIntent().getExtras().getString("courseTitle");
		this.courseValue = getIntent().getExtras().getString("courseValue");
		this.oid = getIntent().getExtras().getString("oid");
		this.totalPrice = getIntent().getExtras().getInt("totalPrice", 0);
		this.quantity = getIntent().getExtras().getInt("quantity", 0);
		this.bonusPay = getIntent().getExtras().getString("bonusPay");
		// A missing title, price or order id, or a total or quantity of zero or less, marks the
		// order invalid. The labels then keep their layout defaults, cashInfo holds no amount, and
		// paySubmit only logs.
		if (TextUtils.isEmpty(this.courseTitle)
				|| TextUtils.isEmpty(this.courseValue)
				|| TextUtils.isEmpty(this.oid) || this.totalPrice <= 0
				|| this.quantity <= 0) {
			this.isOrderValid = false;
			this.initialCashInfo();
		} else {
			this.isOrderValid = true;
			this.tvTitle.setText(this.courseTitle);
			this.tvPrice.setText(PriceUtils.cent2Yuan(this.courseValue) + "元");
			this.tvNumber.setText(this.quantity + "");
			this.tvTotalPrice.setText(PriceUtils.cent2Yuan(this.totalPrice)
					+ "元");
			// At first, cash covers the whole total; showBalance and updateScholarship later move
			// parts of it to the balance and the voucher.
			this.allShouldPay = this.totalPrice;
			this.cashShouldPay = this.totalPrice;
			// 初始化现金信息
			this.initialCashInfo();
		}
	}

	/**
	 * 初始化现金信息
	 */
	private void initialCashInfo() {
		this.cashInfo = new HashMap<String, String>();
		this.cashInfo.put("pType", PayActivity.PAY_TYPE_CASH);
		// Amounts are stored as decimal strings; updateCashInfo overwrites this value after each
		// recomputation.
		this.cashInfo.put("value", this.cashShouldPay + "");
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so later getIntent calls see the new one. The order fields
		// are read only in onCreate, so they are not refreshed here.
		setIntent(intent);
	}

	/**
	 * 获取支付渠道信息
	 */
	private void getPayChannel() {
		this.payModel.getPayChannel();
	}

	/**
	 * 渲染支付渠道
	 * 
	 * @param channels
	 *            渲染参数
	 * @param pChannels
	 *            支付渠道信息列表
	 */
	public void initialPayChannels(boolean[] channels, PayChannel[] pChannels) {
		// Both arrays need at least six entries: 0 to 3 are the cash channels, 4 is scholarship
		// and 5 is balance. Shorter input only logs an error and leaves every channel unset.
		if ((channels.length >= 6) && (pChannels.length >= 6)) {
			if (channels[PAY_ALI_INDEX] == true) {
				this.rlPayAli.setVisibility(View.VISIBLE);
				this.checkIndexes.add(PAY_ALI_INDEX);
				this.rlPayAli.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						changePayChannel(PAY_ALI_INDEX);
					}
				});
				this.checkViews.put(PAY_ALI_INDEX, this.ivPaySelectAli);
				this.payChannels.put(PAY_ALI_INDEX, pChannels[PAY_ALI_INDEX]);
				this.rlPayChannels.add(this.rlPayAli);
			}
			if (channels[PAY_WECHAT_INDEX] == true) {
				this.rlPayWechat.setVisibility(View.VISIBLE);
				this.checkIndexes.add(PAY_WECHAT_INDEX);
				this.rlPayWechat.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						changePayChannel(PAY_WECHAT_INDEX);
					}
				});
				this.checkViews.put(PAY_WECHAT_INDEX, this.ivPaySelectWechat);
				this.payChannels.put(PAY_WECHAT_INDEX, pChannels[PAY_WECHAT_INDEX]);
				this.rlPayChannels.add(this.rlPayWechat);
			}
			if (channels[PAY_UNION_INDEX] == true) {
				this.rlPayUnion.setVisibility(View.VISIBLE);
				this.checkIndexes.add(PAY_UNION_INDEX);
				this.rlPayUnion.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						changePayChannel(PAY_UNION_INDEX);
					}
				});
				this.checkViews.put(PAY_UNION_INDEX, this.ivPaySelectUnion);
				this.payChannels.put(PAY_UNION_INDEX, pChannels[PAY_UNION_INDEX]);
				this.rlPayChannels.add(this.rlPayUnion);
			}
			if (channels[PAY_BAIDU_INDEX] == true) {
				this.rlPayBaidu.setVisibility(View.VISIBLE);
				this.checkIndexes.add(PAY_BAIDU_INDEX);
				this.rlPayBaidu.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						changePayChannel(PAY_BAIDU_INDEX);
					}
				});
				this.checkViews.put(PAY_BAIDU_INDEX, this.ivPaySelectBaidu);
				this.payChannels.put(PAY_BAIDU_INDEX, pChannels[PAY_BAIDU_INDEX]);
				this.rlPayChannels.add(this.rlPayBaidu);
			}

			// The scholarship bar stays usable only when the channel is offered and bonusPay
			// equals SUPPORT_SCHOLARSHIP; otherwise it is hidden.
			if (channels[4] == true
					&& SUPPORT_SCHOLARSHIP.equals(this.bonusPay)) {
				this.initialScholarshipInfo(pChannels[4]);
				this.rlScholarshipBar.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						selectScholarship();
					}
				});
			} else {
				this.rlScholarshipBar.setVisibility(View.GONE);
			}
			if (channels[5] == true) {
				this.initialBalanceInfo(pChannels[5]);
				// The balance is requested only when the balance channel is offered, and its value
				// comes back through showBalance.
				getBalance();
			} else {
				this.rlBalanceBar.setVisibility(View.GONE);
			}
			// The first offered cash channel in index order is preselected. For example, with
			// channels[0] false and channels[1] true, WeChat is checked and its payid and name go
			// into cashInfo.
			if (this.checkIndexes.size() == 0) {
				this.isPayChannelValid = false;
			} else {
				this.isPayChannelValid = true;
				this.currentPayChannelIndex = this.checkIndexes.get(0);
				this.checkViews.get(this.currentPayChannelIndex).setImageResource(this.checkedOnDrawableId);
				this.currentPayChannel = this.payChannels
						.get(this.currentPayChannelIndex);
				this.cashInfo.put("pChannel", currentPayChannel.getPayid());
				this.cashInfo.put("pName", currentPayChannel.getName());
			}
		} else {
			Logger.e(TAG, "初始化支付渠道失败");
		}
	}

	/**
	 * 改变选中的支付渠道
	 * 
	 * @param payChannelIndex
	 *            支付渠道序号
	 */
	private void changePayChannel(int payChannelIndex) {
		// Choosing the current index does nothing. This also keeps NONE followed by NONE from
		// looking up a check view for -1.
		if (payChannelIndex == this.currentPayChannelIndex) {
			Logger.d(TAG, "点击的支付渠道是当前支付渠道");
		} else if (payChannelIndex == PAY_CHANNEL_INDEX_NONE) {
			// Deselecting clears only the check mark; currentPayChannel and the channel entries
			// already in cashInfo keep their last values.
			this.checkViews.get(this.currentPayChannelIndex).setImageResource(this.checkedOffDrawableId);
			this.currentPayChannelIndex = payChannelIndex;
		} else {
			this.checkViews.get(payChannelIndex).setImageResource(this.checkedOnDrawableId);
			// When nothing was selected, there is no check view to clear, because -1 is never a
			// key in checkViews.
			if (this.currentPayChannelIndex != PAY_CHANNEL_INDEX_NONE) {
				this.checkViews.get(this.currentPayChannelIndex).setImageResource(this.checkedOffDrawableId);
			}
			this.currentPayChannelIndex = payChannelIndex;
			this.currentPayChannel = this.payChannels
					.get(this.currentPayChannelIndex);
			this.cashInfo.put("pChannel", currentPayChannel.getPayid());
			this.cashInfo.put("pName", currentPayChannel.getName());
		}
	}

	/**
	 * 获取可用余额
	 */
	private void getBalance() {
		this.payModel.getBalance();
	}

	/**
	 * 获取订单id
	 * 
	 * @return 订单id
	 */
	public static String getOid() {
		// oid is static, so this returns the id last set by any PayActivity, even after that
		// instance is gone.
		return oid;
	}

	/**
	 * 返回方法
	 */
	private void goBack() {
		// Goes through onBackPressed so the removal from AboutPayActivityStack always happens.
		this.onBackPressed();
	}

	/**
	 * 初始化学点信息
	 * 
	 * @param payChannel
	 *            支付渠道参数
	 */
	private void initialBalanceInfo(PayChannel payChannel) {
		this.balanceInfo = new HashMap<String, String>();
		this.balanceInfo.put("pType", PayActivity.PAY_TYPE_BALANCE);
		this.balanceInfo.put("pChannel", payChannel.getPayid());
		this.balanceInfo.put("pName", payChannel.getName());
		this.balanceInfo.put("value", this.balanceShouldPay + "");
	}

	/**
	 * 初始化奖学金信息
	 * 
	 * @param payChannel
	 *            支付渠道参数
	 */
	private void initialScholarshipInfo(PayChannel payChannel) {
		this.scholarshipInfo = new HashMap<String, String>();
		this.scholarshipInfo.put("pType", PayActivity.PAY_TYPE_SCHOLARSHIP);
		this.scholarshipInfo.put("pChannel", payChannel.getPayid());
		this.scholarshipInfo.put("pName", payChannel.getName());
		this.scholarshipInfo.put("value", this.scholarshipShouldPay + "");
	}

	/**
	 * 支付
	 */
	private void paySubmit() {
		// Both the order and at least one cash channel must be valid. scholarshipInfo and
		// balanceInfo stay null when those channels were not offered, and are passed to
		// PayModel.pay as they are.
		if (this.isOrderValid == true && this.isPayChannelValid == true) {
			this.payModel.pay(this.oid, this.scholarshipInfo,
					this.balanceInfo, this.cashInfo);
			this.progressDialog.show();
		} else {
			Logger.e(TAG, "课程无效或者支付渠道无效: isCourseValid = " + this.isOrderValid
					+ ", isPayChannelValid = " + this.isPayChannelValid);
		}
	}

	/**
	 * 处理支付失败的结果
	 * 
	 * @param result
	 *            支付返回的结果参数
	 */
	public void handleFailResult(final BaseResult result) {
		// Because the UI work is posted with runOnUiThread, this method can be called from any
		// thread.
		this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				Toast.makeText(PayActivity.this, result.getMessage(),
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 选择奖学金
	 */
	private void selectScholarship() {
		Intent intent = new Intent(this, SelectScholarshipActivity.class);
		intent.putExtra("voucherId", this.currentVoucherId);
		// The picker's answer comes back through onActivityResult under REQUEST_SCHOLARSHIP.
		this.startActivityForResult(intent, REQUEST_SCHOLARSHIP);
	}

	/**
	 * 设置支付渠道是否可用
	 * 
	 * @param enable
	 *            是否可用
	 */
	private void setPayChannelEnable(boolean enable) {
		// Locking the rows stops clicks from selecting a channel while no cash is due.
		for (RelativeLayout rl : this.rlPayChannels) {
			rl.setClickable(enable);
		}
		if (enable) {
			// Enabling keeps the chosen channel; with none chosen it selects the first offered
			// cash channel, as initialPayChannels does.
			if (!this.checkIndexes.isEmpty()
					&& this.currentPayChannelIndex == PAY_CHANNEL_INDEX_NONE) {
				this.changePayChannel(this.checkIndexes.get(0));
			}
		} else {
			this.changePayChannel(PAY_CHANNEL_INDEX_NONE);
		}
	}

	/**
	 * 更新余额
	 */
	private void updateBalanceInfo() {
		// balanceInfo exists only when the balance channel is offered.
		if (this.balanceInfo != null) {
			this.balanceInfo.put("value", this.balanceShouldPay + "");
		}
		this.tvBalanceShouldPay.setText("本单可用  "
				+ PriceUtils.cent2Yuan(this.balanceShouldPay) + "元");
		Logger.e(TAG, "balance = " + this.balanceShouldPay);
	}

	/**
	 * 更新现金
	 */
	private void updateCashInfo() {
		this.tvShouldPay.setText(PriceUtils.cent2Yuan(this.cashShouldPay)
				+ "元");
		// When no cash is due, the channel rows are deselected and locked; any other amount
		// unlocks them and, with none selected, selects the first offered cash channel.
		if (this.cashShouldPay == 0) {
			this.setPayChannelEnable(false);
		} else {
			this.setPayChannelEnable(true);
		}
		this.cashInfo.put("value", this.cashShouldPay + "");
	}

	/**
	 * 更新奖学金
	 * 
	 * @param data
	 *            奖学金选择结果
	 */
	private void updateScholarship(Intent data) {
		// A cancelled picker never reaches this method, because onActivityResult only forwards
		// RESULT_OK.
		this.hasScholarship = data.getBooleanExtra("got", false);
		if (!this.hasScholarship) {
			this.tvScholarship.setText(R.string.check_scholarship);
			this.scholarshipShouldPay = 0;
			this.currentVoucherId = "-1";
			this.scholarshipInfo.put("voucherId", this.currentVoucherId);
			this.scholarshipInfo.put("value",
					this.scholarshipShouldPay + "");
			// With no voucher, the balance is applied first. For example, total 1000 and balance
			// 300 gives cash 700 and balance 300; with balance 1500, cash is 0 and balance is
			// 1000.
			int shouldPay = this.allShouldPay - this.balanceAvailable;
			if (shouldPay > 0) {
				this.cashShouldPay = shouldPay;
				this.balanceShouldPay = this.balanceAvailable;
			} else {
				this.cashShouldPay = 0;
				this.balanceShouldPay = this.allShouldPay;
			}
		} else {
			this.scholarshipShouldPay = Integer.parseInt(data
					.getStringExtra("value"));
			this.tvScholarship.setText(PriceUtils
					.cent2Yuan(this.scholarshipShouldPay)
					+ "元");
			// 设置当前使用的代金券id
			this.currentVoucherId = data.getStringExtra("voucherId");
			this.scholarshipInfo.put("voucherId", this.currentVoucherId);
			this.scholarshipInfo.put("value",
					this.scholarshipShouldPay + "");
			// The voucher is subtracted first, then the balance. For example, total 1000, voucher
			// 300 and balance 500 gives 700 left, cash 200 and balance 500. A voucher of 1200
			// gives cash 0 and balance 0.
			int shouldPay = this.allShouldPay - this.scholarshipShouldPay;
			if (shouldPay > 0) {
				int shouldPayAfterBalance = shouldPay - this.balanceAvailable;
				if (shouldPayAfterBalance > 0) {
					this.cashShouldPay = shouldPayAfterBalance;
					this.balanceShouldPay = this.balanceAvailable;
				} else {
					this.cashShouldPay = 0;
					this.balanceShouldPay = shouldPay;
				}
			} else {
				this.cashShouldPay = 0;
				this.balanceShouldPay = 0;
			}
		}
		// When the balance would cover everything, one unit moves from the balance to cash. Cash
		// is then nonzero, so updateCashInfo keeps a channel selected: for example, cash 0 and
		// balance 1000 become 1 and 999. Cash reaches 0 only when the voucher covers the whole
		// total.
		if (this.cashShouldPay == 0 && this.balanceShouldPay != 0) {
			this.cashShouldPay++;
			this.balanceShouldPay--;
		}
		this.updateCashInfo();
		this.updateBalanceInfo();
	}

	/**
	 * xUtils binds this handler to both ids through the annotation, and the switch sends each
	 * click to its action.
	 */
	@OnClick({ R.id.btn_submit, R.id.rl_top_bar_back })
	public void click(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			this.paySubmit();
			break;
		case R.id.rl_top_bar_back:
			this.goBack();
			break;
		}
	}

	/**
	 * 跳转至支付成功页面
	 */
	public void goPaySucceed() {
		Intent intent = new Intent(this, PaySucceedActivity.class);
		// Passes the static order id, the same value getOid returns.
		intent.putExtra("oid", PayActivity.oid);
		this.startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a confirmed answer from the scholarship picker changes the amounts; any other
		// request code or result is ignored.
		if (requestCode == REQUEST_SCHOLARSHIP && resultCode == Activity.RESULT_OK) {
			this.updateScholarship(data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// Removed before the default back handling, which finishes the activity.
		AboutPayActivityStack.getInstance().removeActivity(this);
		super.onBackPressed();
	}

	@Override
	protected void onPause() {
		// The loading dialog is dismissed when the screen pauses and is not shown again on resume.
		if (this.progressDialog != null && this.progressDialog.isShowing()) {
			this.progressDialog.dismiss();
		}
		super.onPause();
	}

	/**
	 * 展示学点
	 * @param getDataSucceed 获取数据是否成功
	 * @param result 余额查询返回的结果参数
	 */
	public void showBalance(boolean getDataSucceed, BaseResult result) {
		if (getDataSucceed) {
			MyWalletResult mwResult = (MyWalletResult) result;
			// A result with no wallet currency returns silently, leaving the earlier amounts
			// unchanged.
			if ((mwResult == null) || (mwResult.getResult() == null)
					|| (mwResult.getResult().getCurrency() == null)) {
				return;
			}
			try {
				// A negative or unparsable currency value counts as a balance of 0.
				this.balanceAvailable = Integer.parseInt(mwResult.getResult().getCurrency());
				if (this.balanceAvailable < 0) {
					this.balanceAvailable = 0;
				}
			} catch (NumberFormatException e) {
				this.balanceAvailable = 0;
			}
			this.tvAvailableBalance.setText("学点啥余额  "
					+ PriceUtils.cent2Yuan(this.balanceAvailable)
					+ "元");
			// Recomputes from the total less a voucher already chosen. For example, total 1000 and
			// balance 300 gives cash 700; balance 1200 gives cash 0 and balance 1000, which the next
			// step turns into 1 and 999.
			this.cashShouldPay = this.allShouldPay - this.scholarshipShouldPay - this.balanceAvailable;
			this.balanceShouldPay = this.balanceAvailable;
			if (this.cashShouldPay <= 0) {
				this.balanceShouldPay = Math.max(this.allShouldPay - this.scholarshipShouldPay, 0);
				this.cashShouldPay = 0;
			}
			if (this.cashShouldPay == 0 && this.balanceShouldPay != 0) {
				this.cashShouldPay++;
				this.balanceShouldPay--;
			}
			this.updateCashInfo();
			this.updateBalanceInfo();
		}
	}

	/**
	 * Request code used by selectScholarship and checked in onActivityResult; SUPPORT_SCHOLARSHIP
	 * is the bonusPay value that allows the scholarship bar.
	 */
	public static final int REQUEST_SCHOLARSHIP = 1;

	public static final String SUPPORT_SCHOLARSHIP = "1";
}
