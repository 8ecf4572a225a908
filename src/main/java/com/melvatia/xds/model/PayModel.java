/*
 * Drives payment for an order on the pay screen. It fetches the payment channels the server offers
 * and the wallet balance, then submits an order payment split across scholarship, balance and cash
 * parts. When the server reply carries a payment id, the cash part is finished through the Baidu,
 * Alipay or WeChat SDK chosen by the cash map's pChannel. Results go back to PayActivity through
 * small forwarding methods, each of which does nothing when the context is not a PayActivity. All
 * server URLs come from the AccessToken read in the constructor.
 */
package com.melvatia.xds.model;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.baidu.android.pay.PayCallBack;
import com.baidu.paysdk.api.BaiduPay;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.melvatia.xds.activity.PayActivity;
import com.melvatia.xds.base.BaseResult;
import com.melvatia.xds.bean.AccessToken;
import com.melvatia.xds.bean.MyWalletResult;
import com.melvatia.xds.bean.PayChannel;
import com.melvatia.xds.bean.PayChannelResult;
import com.melvatia.xds.bean.PayinfoResult;
import com.melvatia.xds.bean.WeChatPayInfo;
import com.melvatia.xds.http.URLUtils;
import com.melvatia.xds.pay.AliPayResult;
import com.melvatia.xds.task.GetPayChannelTask;
import com.melvatia.xds.task.HttpTask;
import com.melvatia.xds.task.PayOrderTask;
import com.melvatia.xds.utils.FastJsonUtils;
import com.melvatia.xds.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PayModel {

	private Context context;
	private AccessToken aToken;
	public static final String TAG = "PayModel";
	/**
	 * Payment channel ids, matched against PayChannel.getPayid() in the server's channel list and
	 * against the pChannel entry of the cash map passed to pay.
	 */
	public static final String PAY_CHANNEL_BAIDU = "1001";
	public static final String PAY_CHANNEL_ALI = "1002";
	public static final String PAY_CHANNEL_UNIONPAY = "1003";
	public static final String PAY_CHANNEL_WECHAT = "1004";
	public static final String PAY_CHANNEL_XDS_SCHOLARSHIP = "1005";
	public static final String PAY_CHANNEL_XDS_BALANCE= "1006";
	
	public PayModel(Context context) {
		this.context = context;
		aToken = AccessToken.getInstance(context);
		if(aToken==null){
			Logger.e(TAG, "！！！，本地没有存储AccessToken！");
		}
	}

	public void getPayChannel() {
		String url = URLUtils.getPayChannelUrl(aToken);
		new GetPayChannelTask(context) {
			
			@Override
			public void handleGetPayChannelResult(boolean getDataSucceed,
					BaseResult result) {
				handlePayChannel(getDataSucceed,result);
			}
		}.execute(HttpTask.METHOD_GET, null,url);
	}
	private void handlePayChannel(boolean getDataSucceed, BaseResult result) {
		if(getDataSucceed){
			PayChannelResult pcResult = (PayChannelResult) result;
			// A failed request, or a null or empty channel list, ends here without calling
			// PayActivity.
			if(pcResult.getResult()!=null && pcResult.getResult().size()!=0){
				boolean[] payChannelCheck = new boolean[6];
				PayChannel[] payChannels = new PayChannel[6];
				// The position of each id here fixes its slot in both arrays: slot 0 is Alipay, 1
				// WeChat, 2 union pay, 3 Baidu, 4 scholarship and 5 balance. For example, a reply
				// listing only 1004 and 1006 sets slots 1 and 5 and leaves the others false and
				// null.
				String[] currentChannels = {PAY_CHANNEL_ALI,PAY_CHANNEL_WECHAT,
						PAY_CHANNEL_UNIONPAY,PAY_CHANNEL_BAIDU,PAY_CHANNEL_XDS_SCHOLARSHIP,PAY_CHANNEL_XDS_BALANCE};
				for(int i = 0;i<currentChannels.length;i++){
					for(PayChannel payChannel : pcResult.getResult()){
						if(currentChannels[i].equals(payChannel.getPayid())){
							payChannelCheck[i] = true;
							payChannels[i] = payChannel;
							// The first server entry with a matching id wins, and later duplicates
							// are ignored.
							break;
						}
					}
				}
				
				showPayChannels(payChannelCheck,payChannels);
			}
		}
			
	}

	private void showPayChannels(boolean[] channelChecked,
			PayChannel[] payChannels) {
		if(context instanceof PayActivity){
			((PayActivity)context).initialPayChannels(channelChecked,payChannels);
		}
	}

	public void getBalance() {
		String url = URLUtils.getMyWalletUrl(aToken);
		// A GET with null params, as the other parameterless GETs in these models.
		new GetMyWalletTask(context).execute(HttpTask.METHOD_GET,null, url);
	}
	public class GetMyWalletTask extends HttpTask{

		public GetMyWalletTask(Context context) {
			super(context);
		}

		@Override
		public void handleResult(boolean getDataSucceed, BaseResult result) {
			showBalance(getDataSucceed, result);
		}

		@Override
		public BaseResult parse(String resultJson) {
			return FastJsonUtils.getResult(resultJson, MyWalletResult.class);
		}
		
	}
	private void showBalance(boolean getDataSucceed, BaseResult result) {
		if(context instanceof PayActivity){
			((PayActivity)context).showBalance(getDataSucceed,result);
		}
		
	}

	/**
	 * 
	 * @param oid 
	 * @param scholarshipInfo 某一种支付内容
	 * @param balanceInfo 某一种支付内容
	 * @param cashInfo 某一种支付内容，pChannel 为支付渠道
	 */
	public void pay(String oid,Map<String,String> scholarshipInfo,Map<String,String> balanceInfo,
			Map<String,String> cashInfo){
		// The call is dropped, with only a log line, when the order id is empty or all three parts
		// are null.
		if(TextUtils.isEmpty(oid) || (scholarshipInfo==null&&balanceInfo==null&&cashInfo==null)){
			Logger.e(TAG, "！！！，参数有误！");
			return;
		}
		ArrayList<Map<String,String>> payInfoList = new ArrayList<Map<String,String>>();
		Logger.e(TAG, "balance value = "+(balanceInfo==null ? null : balanceInfo.get("value")));
		// A part whose value is the string "0" is left out. So scholarship "0", balance "20" and
		// cash "30" send a two-element list holding the balance map and then the cash map.
		if(scholarshipInfo!=null && !scholarshipInfo.get("value").equals("0")){
			payInfoList.add(scholarshipInfo);
		}
		if(balanceInfo!=null && !balanceInfo.get("value").equals("0")){
			payInfoList.add(balanceInfo);
		}
		if(cashInfo!=null && !cashInfo.get("value").equals("0")){
			payInfoList.add(cashInfo);
		}
		String payInfoJson = FastJsonUtils.getJSONString(payInfoList);
		HashMap<String,String> params = new HashMap<String,String>();
	
		params.put("oid", oid);
		params.put("payInfo", payInfoJson);
		Logger.d(TAG, payInfoJson);
		new PayOrderTask(context,aToken){

			@Override
			public void handleResult(Boolean getDataSucceed, BaseResult result) {
				if(getDataSucceed){
					PayinfoResult pResult = (PayinfoResult) result;
					// A succeeded status with no pid ends the payment at once. Any other reply
					// needs a cash part, and with no cash map it is reported as a failure.
					if(pResult.getStatus().equals(HttpTask.STATUS_SUCCEED)&& pResult.getResult().getPid() == null){
						//没有走支付渠道，余额或奖学金支付成功
						Logger.d("PayOrderTask", "没有走支付渠道，余额或奖学金支付成功");
						goPaySucceed();
					}else if(cashInfo == null){
						handleFailResult(result);
					}else if(cashInfo.get("pChannel").equals(PAY_CHANNEL_BAIDU)){
						doPayByBaidu(pResult);
					}else if(cashInfo.get("pChannel").equals(PAY_CHANNEL_ALI)){
						doPayByAli(pResult);
					}else if(cashInfo.get("pChannel").equals(PAY_CHANNEL_WECHAT)){
						doPayByWechat(pResult);
					}
				}else{
					handleFailResult(result);
					Logger.e("PayOrderTask", result.getMessage());
				}
			}}.pay(params);
	
	}

	private void handleFailResult(BaseResult result) {
		if(context instanceof PayActivity){
			((PayActivity)context).handleFailResult(result);
		}
		
	}



	/**
	 * Hands the server's payinfo string straight to the Baidu SDK. Only a callback result of 0
	 * leads to goPaySucceed, and every other result is just logged.
	 */
	private void doPayByBaidu(PayinfoResult payinfoResult){
		// 调百度sdk
		Map<String, String> cashierParams = new HashMap<String, String>();
		cashierParams.put("cashier_type", "0");
		Logger.e(TAG, "set to baidu: "+payinfoResult.getResult().getPayinfo());
		BaiduPay.getInstance().doPay(context, payinfoResult.getResult().getPayinfo(), new PayCallBack() {

			@Override
			public void onPayResult(int result, String desc) {
				Logger.d(TAG, "result=" + result + "#desc=" + desc);
				if (0 == result) {
					
					goPaySucceed();
				}

			}

			@Override
			public boolean isHideLoadingDialog() {
				return false;
			}
		}, cashierParams);
	}

	private void doPayByAli(PayinfoResult payinfoResult){
		// 调支付宝sdk
		final String orderInfo = payinfoResult.getResult().getPayinfo();

		// The context must be an Activity here, since PayTask is built from one; the returned
		// string is parsed by AliPayResult.
		final PayTask task = new PayTask((Activity) context);
		String aliPResult = task.pay(orderInfo);
		AliPayResult apResult = new AliPayResult(aliPResult);
		String resultStatus = apResult.getResultStatus();
		// Any other status returns without calling PayActivity.
		if(TextUtils.equals(resultStatus, "9000")){
			// 判断resultStatus 为“9000”则代表支付成功
			goPaySucceed();
		}
	}

	/**
	 * Does nothing unless the reply holds a payinfo string. That string is parsed as JSON into
	 * WeChatPayInfo, copied field by field into a PayReq and sent through the WeChat API; unlike
	 * the other two channels, this path never calls goPaySucceed.
	 */
	private void doPayByWechat(PayinfoResult payinfoResult){
		// 调微信sdk
		if(payinfoResult!=null 
				&& payinfoResult.getResult()!=null 
				&& payinfoResult.getResult().getPayinfo()!=null){
			WeChatPayInfo wcPayinfo = FastJsonUtils.getResult(payinfoResult.getResult().getPayinfo(), WeChatPayInfo.class);
			PayReq req = new PayReq();
			req.appId = "YOUR_WECHAT_APP_ID";
			req.partnerId = wcPayinfo.getPartnerid(); 
			req.prepayId = wcPayinfo.getPrepayid(); 
			req.packageValue = wcPayinfo.getPackage();
			req.nonceStr = wcPayinfo.getNoncestr();
			req.timeStamp = wcPayinfo.getTimestamp();
			req.sign = wcPayinfo.getSign();
			IWXAPI msgApi = WXAPIFactory.createWXAPI(context, null);
			msgApi.sendReq(req);
		}
	}
	
	private void goPaySucceed(){
		if(context instanceof PayActivity){
			((PayActivity)context).goPaySucceed();
		}
	}
}
