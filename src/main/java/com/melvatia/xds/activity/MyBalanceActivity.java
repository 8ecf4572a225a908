/*
 * Shows the balance amount passed in by the launching intent and a paged list of balance records
 * fetched through MyBalanceModel, which is built with this activity. onCreate sets up the list,
 * adapter and loading dialog, then asks the model for the first page, and onLoadMore asks it for
 * the next page. showBalance takes each request's success flag and result, appends new records to
 * the list the adapter reads, and turns paging off when a page comes back empty.
 */
package com.melvatia.xds.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.melvatia.xds.R;
import com.melvatia.xds.adapter.MyBalanceAdapter;
import com.melvatia.xds.base.BaseResult;
import com.melvatia.xds.bean.MyBalanceResult;
import com.melvatia.xds.model.MyBalanceModel;
import com.melvatia.xds.utils.PriceUtils;
import com.melvatia.xds.view.LoadMoreListView2;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_my_balance)
public class MyBalanceActivity extends Activity
		implements LoadMoreListView2.OnLoadMoreListener {

	// ids
	@ViewInject(R.id.tv_top_bar_title) private TextView tvTopBarTitle;
	@ViewInject(R.id.tv_balance) private TextView tvBalance;
	@ViewInject(R.id.lv_balance) private LoadMoreListView2 lvBalance;
	
	// data
	private ProgressDialog progressDialog;
	
	private MyBalanceModel myBalanceModel;
	
	/**
	 * Handed to MyBalanceAdapter at setup and never replaced; showBalance only appends to it and
	 * then notifies the adapter.
	 */
	private List<MyBalanceResult.Balance> balances;
	
	private BaseAdapter adapter; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Has to come before ViewUtils.inject, which applies the @ContentView layout, because
		// window features cannot be requested once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		
		myBalanceModel = new MyBalanceModel(this);
		
		initial();
		getMyBalance();
	}
	
	private void initial() {
		initialView();
		initialBalance();
	}
	
	private void initialView() {
		tvTopBarTitle.setText(R.string.title_my_balance);
		
		balances = new ArrayList<MyBalanceResult.Balance>();
		adapter = new MyBalanceAdapter(this, balances);
		lvBalance.setAdapter(adapter);
		lvBalance.setOnLoadMoreListener(this);
		
		progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.is_loading));
	}
	
	private void initialBalance() {
		// Expects a "balance" string extra; it is set once here, and later pages of records never
		// change it.
		String balance = getIntent().getExtras().getString("balance");
		tvBalance.setText(PriceUtils.cent2Yuan(balance) + "元");
	}
	
	/**
	 * 获取余额信息
	 */
	private void getMyBalance() {
		myBalanceModel.getBalance();
		progressDialog.show();
	}
	
	@Override
	public void onLoadMore() {
		myBalanceModel.loadMore();
	}

	@Override
	public void onLoadNew() {
	}
	
	@OnClick({R.id.rl_top_bar_back})
	public void click(View view) {
		switch (view.getId()) {
		case R.id.rl_top_bar_back:
			goBack();
			break;
		}
	}
	
	/**
	 * 取到余额记录后的处理
	 * @param getDataSucceed
	 * @param result
	 */
	public void showBalance(boolean getDataSucceed, BaseResult result) {
		// The dialog is shown only for the first request and not by onLoadMore, so later results
		// find it closed and skip the dismiss.
		if(progressDialog.isShowing()){
			progressDialog.dismiss();
		}
		lvBalance.loadCompleted();
		if(getDataSucceed) {
			MyBalanceResult mbResult = (MyBalanceResult)result;
			
			if(mbResult!=null && mbResult.getResult()!=null && mbResult.getResult().size()>0) {
				balances.addAll(mbResult.getResult());
				adapter.notifyDataSetChanged();
			} else {
				// An empty page ends paging. For example, with 3 records shown, an empty next page
				// keeps the 3 rows, stops loading and shows is_last. An empty first page shows no
				// is_last toast, and the no-records toast below appears instead.
				lvBalance.setLoadable(false);
				if (balances.size() > 0) {
					Toast.makeText(this, R.string.is_last,
							Toast.LENGTH_SHORT).show();
				}
			}
			
			if (balances.size() == 0) {
				Toast.makeText(this, "您暂时没有余额记录", Toast.LENGTH_SHORT)
				.show();
			}
		} 
		else {
			Toast.makeText(this, result.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}
	
	private void goBack() {
		this.finish();
	}

}
