/*
 * Reloads the paid order's detail and its institution for the pay-succeeded screen. The two
 * requests are independent: each builds its URL from the AccessToken read in the constructor and
 * runs its own task. Each task's result goes through a private show method to PaySucceedActivity,
 * or nowhere when the context is some other class.
 */
package com.melvatia.xds.model;

import android.content.Context;

import com.melvatia.xds.activity.PaySucceedActivity;
import com.melvatia.xds.base.BaseResult;
import com.melvatia.xds.bean.AccessToken;
import com.melvatia.xds.http.URLUtils;
import com.melvatia.xds.task.GetInstitutionTask;
import com.melvatia.xds.task.GetOrderDetailTask;
import com.melvatia.xds.task.HttpTask;
import com.melvatia.xds.utils.Logger;

import java.util.HashMap;

public class PaySucceedModel {

	private Context context;
	private AccessToken aToken;
	public static final String TAG = "PaySucceedModel";
	
	public PaySucceedModel(Context context){
		this.context = context;
		aToken = AccessToken.getInstance(context);
		// A missing token is only logged, and later URLs are built from the null token.
		if(aToken==null){
			Logger.e(TAG, "！！！，本地没有存储AccessToken！");
		}
	}
	

	
	private class MGetOrderDetailTask extends GetOrderDetailTask{

		public MGetOrderDetailTask(Context context) {
			super(context);
		}

		@Override
		public void handleGetOrderDetailResult(boolean getDataSucceed,
				BaseResult result) {
				showOrderDetail(getDataSucceed, result);
		}
		
	}

	private class MGetInstitutionTask extends GetInstitutionTask{

		public MGetInstitutionTask(Context context) {
			super(context);
		}

		@Override
		public void handleGetInstitutionResult(boolean getDataSucceed,
				BaseResult result) {
			showInstitution(getDataSucceed, result);
		}
		
	}
	private void showInstitution(boolean getDataSucceed, BaseResult result) {
		if(context instanceof PaySucceedActivity){
			((PaySucceedActivity)context).showInstitution(getDataSucceed, result);
		}
		
	}

	private void showOrderDetail(boolean getDataSucceed, BaseResult result){
		if(context instanceof PaySucceedActivity){
			((PaySucceedActivity)context).showOrderDetail(getDataSucceed, result);
		}
	}

	
	/**
	 * 获取订单详情
	 * @param orderId
	 */
	public void getOrderDetail(String orderId) {
	
		String url = URLUtils.getOrderDetailUrl(aToken);
		// Passes true as the third argument, where OrderDetailModel passes false for the same
		// call.
		new MGetOrderDetailTask(context).getOrderDetail(orderId, url,true);	
	}
	/**
	 * 获取机构信息
	 * @param cid
	 */
	public void getInstitution(String cid) {
		String url = URLUtils.getTeacherURL(aToken);
		HashMap<String,String> params = new HashMap<String,String>();
		params.put("cid", cid);
		// Asks for page 1 only, with the same POST parameters OrderDetailModel sends.
		params.put("pageNum", "1");
		new MGetInstitutionTask(context).execute(HttpTask.METHOD_POST, params, url);
	}
	
}
