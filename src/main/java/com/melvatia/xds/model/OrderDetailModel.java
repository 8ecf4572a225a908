/*
 * Fetches an order's detail and the institution behind it, and files refund requests, for the
 * order detail screen. Each request runs its own HTTP task, and every URL is built from the
 * AccessToken read once in the constructor. Each task subclass hands its parsed result to a
 * private show method. That method forwards it to the matching OrderDetailActivity method only
 * when the context is that activity; with any other context the result is dropped.
 */
package com.melvatia.xds.model;

import android.content.Context;

import com.melvatia.xds.activity.OrderDetailActivity;
import com.melvatia.xds.base.BaseResult;
import com.melvatia.xds.bean.AccessToken;
import com.melvatia.xds.http.URLUtils;
import com.melvatia.xds.task.GetInstitutionTask;
import com.melvatia.xds.task.GetOrderDetailTask;
import com.melvatia.xds.task.HttpTask;
import com.melvatia.xds.utils.FastJsonUtils;
import com.melvatia.xds.utils.Logger;

import java.util.HashMap;
import java.util.Map;

public class OrderDetailModel {
	private Context context;
	private final String TAG = "OrderDetailModel";
	private AccessToken aToken;
	
	public OrderDetailModel(Context context){
		this.context = context;
		// A missing token is only logged; the model is still built, and later requests pass the
		// null token on to URLUtils.
		aToken = AccessToken.getInstance(context);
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
		if(context instanceof OrderDetailActivity){
			((OrderDetailActivity)context).showInstitution(getDataSucceed, result);
		}
		
	}

	private void showOrderDetail(boolean getDataSucceed, BaseResult result){
		if(context instanceof OrderDetailActivity){
			((OrderDetailActivity)context).showOrderDetail(getDataSucceed, result);
		}
	}
	private void showRefundResult(boolean getDataSucceed, BaseResult result){
		if(context instanceof OrderDetailActivity){
			((OrderDetailActivity)context).showRefundResult(getDataSucceed, result);
		}
	}
	/**
	 * 获取订单详情
	 * @param orderId
	 */
	public void getOrderDetail(String orderId) {
	
		String url = URLUtils.getOrderDetailUrl(aToken);
		// The third argument is false here, whereas PaySucceedModel makes the same call with true.
		new MGetOrderDetailTask(context).getOrderDetail(orderId, url,false);	
	}
	/**
	 * 获取机构信息
	 * @param cid
	 */
	public void getInstitution(String cid) {
		String url = URLUtils.getTeacherURL(aToken);
		HashMap<String,String> params = new HashMap<String,String>();
		params.put("cid", cid);
		// Only the first page of institution data is requested, keyed by the cid.
		params.put("pageNum", "1");
		new MGetInstitutionTask(context).execute(HttpTask.METHOD_POST, params, url);
	}


	/**
	 * 申请退款
	 * @param params 
	 */
	public void applyRefund(Map<String, String> params) {
		String url = URLUtils.applyRefundWithReasonUrl(aToken);
		// The other execute call in this class passes HttpTask.METHOD_POST, but this one passes
		// the literal -2 as the method, and the refund reply is parsed as a bare BaseResult.
		new ApplyRefundTask(context).execute(-2 , params, url);	
		
	}

	/**
	 * 申请退款
	 */
	private class ApplyRefundTask extends HttpTask{

		public ApplyRefundTask(Context context) {
			super(context);
		}

		@Override
		public void handleResult(boolean getDataSucceed, BaseResult result) {
			showRefundResult(getDataSucceed,result);
		}

		@Override
		public BaseResult parse(String resultJson) {
			return FastJsonUtils.getResult(resultJson, BaseResult.class);
		}
		
	}
}
