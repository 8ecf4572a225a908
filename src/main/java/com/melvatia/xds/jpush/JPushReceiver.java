/*
 * Receives push broadcasts and acts on their extras. On every broadcast it logs the fields it
 * reads and stores a non-empty registration id through DeviceTokenKeeper. A non-empty custom
 * message becomes PushMessage records, which are saved to the local database and posted on the
 * default EventBus under the tag push_message. When the broadcast is a notification-opened action,
 * it also reports the open and brings MainActivity to the front.
 */
package com.melvatia.xds.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.melvatia.xds.activity.MainActivity;
import com.melvatia.xds.bean.AccessToken;
import com.melvatia.xds.bean.PushMessage;
import com.melvatia.xds.http.URLUtils;
import com.melvatia.xds.sharedpreferences.AccessTokenKeeper;
import com.melvatia.xds.sharedpreferences.DeviceTokenKeeper;
import com.melvatia.xds.utils.FastJsonUtils;
import com.melvatia.xds.utils.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;

public class JPushReceiver extends BroadcastReceiver {

	public static final String TAG = "JPushReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		// Every later lookup dereferences bundle, so the intent must carry extras.
		Bundle bundle = intent.getExtras();

		// 注册registrationid
		String registrationId = bundle
				.getString(JPushInterface.EXTRA_REGISTRATION_ID);
		Logger.d(TAG, "=====registrationId==>>" + registrationId);
		// 保存注册号
		if (registrationId != null && !registrationId.equals("")) {
			saveDeviceToken(context, registrationId);
		}

		// 提醒标题
		String title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
		Logger.d(TAG, "=====title==>>" + title);
		// 提醒消息内容
		String message = bundle.getString(JPushInterface.EXTRA_ALERT);
		Logger.d(TAG, "=====message==>>" + message);

		// 消息ID
		String msgId = bundle.getString(JPushInterface.EXTRA_MSG_ID);
		Logger.d(TAG, "=====msgId==>>" + msgId);

		// 附加信息
		String extraMessage = bundle.getString(JPushInterface.EXTRA_MESSAGE);
		Logger.d(TAG, "=====extraMessage==>>" + extraMessage);
		// EventBus
		if (extraMessage != null && !extraMessage.equals("")) {
			showExtraMsg(context, msgId, extraMessage);
		}
		// 扩充字段
		String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
		Logger.d(TAG, "=====extras==>>" + extras);

		// 富媒体推送消息类型
		String type = bundle.getString(JPushInterface.EXTRA_CONTENT_TYPE);
		Logger.d(TAG, "=====type==>>" + type);

		// HTML等消息内容中的文件引用路径
		String file = bundle
				.getString(JPushInterface.EXTRA_RICHPUSH_FILE_PATH);
		Logger.d(TAG, "=====file==>>" + file);

		// Only this action reports the open and starts the activity; other broadcasts stop after
		// the field reads above.
		if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Logger.d(TAG, "[MyReceiver] 用户点击打开了通知");
			// 上报这个点击事件
			JPushInterface.reportNotificationOpened(context,
					bundle.getString(JPushInterface.EXTRA_MSG_ID));
			// 打开主界面
			getInApp(context);
		}

	}

	/**
	 * 保存推送注册ID
	 * 
	 * @param context
	 * @param registrationId
	 */
	private void saveDeviceToken(Context context, String registrationId) {
		DeviceTokenKeeper.writeDeviceToken(context, registrationId);
	}

	private void showExtraMsg(Context context, String msgId, String extraMessage) {
		if (extraMessage != null) {
			// Without a stored token nothing is saved or posted, since each kept message is
			// stamped with the user's uid.
			AccessToken aToken = AccessTokenKeeper.getAccessToken(context);
			if (aToken == null) {
				// 没有登录什么都不是
				return;
			}
			List<PushMessage> messageList = FastJsonUtils
					.getBasePushMessageList(extraMessage);
			// 将没有消息的去掉
			Iterator<PushMessage> iterator = messageList.iterator();
			while (iterator.hasNext()) {
				PushMessage pushMsg = iterator.next();
				// Num is compared as the string "0", and such entries are removed through the
				// iterator, which avoids a ConcurrentModificationException while looping. Other
				// entries get mid = msgId + type, so push 123 with type 2 gives mid 1232, and each
				// distinct type in one push gets its own mid.
				if (pushMsg.getNum().equals("0")) {
					iterator.remove();
				} else {
					pushMsg.setMid(msgId + pushMsg.getType());
					pushMsg.setUid(aToken.getUid());
				}
			}

			// A database failure is only printed; the filtered list is still posted to subscribers
			// afterwards.
			try {
				DbUtils db = DbUtils.create(context);
				db.saveOrUpdateAll(messageList);
			} catch (DbException e) {
				e.printStackTrace();
			}
			// 发布消息事件
			EventBus.getDefault().post(messageList, "push_message");
		}
	}

	private void sendRegistrationId(Context context, String registrationId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("devicetoken", registrationId);
		params.put("source", "2");
		AccessToken aToken = AccessTokenKeeper.getAccessToken(context);
		if (aToken != null) {
			String url = URLUtils.uploadDeviceToken(aToken);
			doSendRegId(context, url, params);
		} else {
			Logger.e(TAG, "token is null");
		}
	}

	private void doSendRegId(Context context, String url,
			Map<String, String> params) {
	}

	private void getInApp(Context context) {
		// NEW_TASK is required when starting an activity from a receiver's context. CLEAR_TOP
		// brings an existing MainActivity to the top of its task by finishing the activities above
		// it.
		Intent i = new Intent(context, MainActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(i);
	}

}
