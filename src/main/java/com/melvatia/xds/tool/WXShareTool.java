/*
 * Shares a web page link to WeChat through the WeChat SDK. The mark given to the constructor
 * selects a chat session or the timeline. share() returns silently when any text argument is null,
 * and shows a toast if WeChat is not installed. Otherwise it builds a webpage message with a
 * shortened description and a thumbnail, then sends the request.
 */
package com.melvatia.xds.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.melvatia.xds.R;
import com.melvatia.xds.utils.ConstantsUtils;

public class WXShareTool {

	/**
	 * Values for the constructor's share_mark and compared in share() to choose the scene.
	 */
	public static final int SHARE_TO_FRIENDS = 0;
	public static final int SHARE_TO_MOMENTS = 1;

	public static final int WX_MAX_LENGTH = 128;

	private Context context;
	private int mark;

	/**
	 * 此工具类的构造方法
	 * 
	 * @param mContext
	 * @param share_mark
	 *            用于标识要分享去到的地方
	 */
	public WXShareTool(Context mContext, int share_mark) {
		this.context = mContext;
		this.mark = share_mark;
	}

	/**
	 * 调用此方法分享到朋友或朋友圈
	 * 
	 * @param url
	 *            网页链接
	 * @param title
	 *            网页标题
	 * @param description
	 *            网页描述
	 * @param bitmapIn
	 *            图片
	 */
	public void share(String url, String title, String description,
			Bitmap bitmapIn) {
		if (null == url || null == title || null == description) {
			return;
		}
		
		IWXAPI api = WXAPIFactory.createWXAPI(context, ConstantsUtils.WX_APP_ID);
		boolean isInstall = api.isWXAppInstalled();
		//判断微信是不是已经安装
		if (!isInstall) {
			Toast.makeText(context, "您还没有安装微信客户端", Toast.LENGTH_SHORT).show();

		} else {
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = url;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = title;
			// Only the first 140 characters are kept, so a 200-character description is sent as
			// its first 140.
			msg.description = description.length() > 140 ? description
					.substring(0, 140) : description;
			
			Bitmap bitmap = bitmapIn;
			// Without a caller bitmap, the app's small logo resource is decoded as the thumbnail.
			if (bitmapIn == null) {
				bitmap = BitmapFactory.decodeResource(context.getResources(),
						R.drawable.logo_small);
			} 
			msg.setThumbImage(bitmap);

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// Produces "tainji" followed by the current milliseconds, giving each request its own
			// transaction string.
			req.transaction = buildTransaction("tainji");
			req.message = msg;
			// Any other mark leaves scene at its default.
			if (mark == SHARE_TO_FRIENDS) {
				req.scene = SendMessageToWX.Req.WXSceneSession;
			} else if (mark == SHARE_TO_MOMENTS) {
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
			}
			api.sendReq(req);

		}
	}

	private String buildTransaction(final String type) {
		// A null type yields the bare timestamp.
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}
}
