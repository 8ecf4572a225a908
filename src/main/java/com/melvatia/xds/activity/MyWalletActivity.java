/*
 * Shows the wallet's balance and scholarship amounts and links to their detail screens. onCreate
 * asks MyWalletModel for the wallet, and the reply comes back through showMyWallet. showMyWallet
 * formats both amounts with PriceUtils.cent2Yuan and keeps the raw balance for MyBalanceActivity.
 */
package com.melvatia.xds.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.melvatia.xds.R;
import com.melvatia.xds.base.BaseResult;
import com.melvatia.xds.bean.MyWalletResult;
import com.melvatia.xds.model.MyWalletModel;
import com.melvatia.xds.utils.PriceUtils;

@ContentView(R.layout.activity_my_wallet)
public class MyWalletActivity extends Activity {
	
	@ViewInject(R.id.tv_top_bar_title)
	private TextView tvTopBarTitle;
	@ViewInject(R.id.tv_balance)
	private TextView tvBalance;
	@ViewInject(R.id.tv_scholarship)
	private TextView tvScholarship;
	
	private MyWalletModel myWalletModel;
	private ProgressDialog progressDialog;
	
	/**
	 * Raw balance string as received, before cent2Yuan formatting; it stays null until a
	 * successful load.
	 */
	private String balance;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		myWalletModel = new MyWalletModel(this);
		initialView();
		getMyWallet();
	}
	
	/**
	 * 各控件事件处理
	 * @param v
	 */
	@OnClick({R.id.rl_top_bar_back, R.id.rl_scholarship_bar, R.id.rl_balance_bar})
	public void click(View v) {
		switch(v.getId()) {
		case R.id.rl_top_bar_back:
			goBack();
			break;
		case R.id.rl_balance_bar:
			goMyBalance();
			break;
		case R.id.rl_scholarship_bar:
			goMyScholarship();
			break;
		}
	}
	
	/**
	 * 视图初始化
	 */
	private void initialView() {
		tvTopBarTitle.setText(R.string.title_my_wallet);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("下载数据中...");
	}
	
	/**
	 * 获得我的钱包
	 */
	private void getMyWallet() {
		myWalletModel.getMyWallet();
	}
	
	/**
	 * 显示我的钱包
	 * @param getDataSucceed
	 * @param result
	 */
	public void showMyWallet(boolean getDataSucceed, BaseResult result) {
		if (getDataSucceed) {
			MyWalletResult mwResult = (MyWalletResult) result;
			// Each amount is set only when present, so a missing field leaves its text view
			// unchanged.
			if (mwResult.getResult() != null) {
				
				//余额
				if (mwResult.getResult().getCurrency() != null) {
					balance = mwResult.getResult().getCurrency();
					tvBalance.setText(PriceUtils.cent2Yuan(balance) + "元");
				}
				
				//奖学金
				if (mwResult.getResult().getScholarShip() != null) {
					tvScholarship.setText(PriceUtils.cent2Yuan(mwResult.getResult().getScholarShip()) + "元");
				}
			}
		}
	}
	
	private void goMyScholarship() {
		Intent intent = new Intent(this, MyScholarshipsActivity.class);
		startActivity(intent);
	}
	
	private void goMyBalance() {
		Intent intent = new Intent(this, MyBalanceActivity.class);
		// Passes the raw balance, which is null if the wallet has not loaded yet.
		intent.putExtra("balance", balance); 
		startActivity(intent);
	}
	
	private void goBack() {
		this.finish();
	}

}
