/*
 * Dialog that shows xdsCode, a status label, an optional expiry time and an image loaded from
 * imgUrl. The constructor only stores values. onCreate sets the layout, and initialView fills the
 * views, widens the window to the screen width and starts the image load, whose callback sets the
 * bitmap when it arrives. Tapping the bar view closes the dialog.
 */
package com.melvatia.xds.view;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvatia.xds.R;
import com.melvatia.xds.task.GetImageTask;
import com.melvatia.xds.utils.ScreenUtils;
import com.melvatia.xds.utils.StringUtils;

public class QrcodeDialog extends AlertDialog
{
	private String xdsCode;
	private String imgUrl;
	private String status;
	private String expireTime;
	private Context context;

	public QrcodeDialog(Context context, String xdsCode, String status, String imgUrl, String expireTime)
	{
		super(context, R.style.dialog);
		this.context = context;
		this.xdsCode = xdsCode;
		this.status = status;
		this.imgUrl = imgUrl;
		this.expireTime = expireTime;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_qrcode);
		initialView();
	}

	private void initialView()
	{
		// Stretches the dialog window to the full screen width. This runs after setContentView,
		// inside onCreate.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		int screenWidth = ScreenUtils.getScreenWidth(getContext());
		lp.width = screenWidth;
		getWindow().setAttributes(lp);

		((TextView) findViewById(R.id.tv_xds_code)).setText("快学券密码: " + xdsCode);
		((TextView) findViewById(R.id.tv_status)).setText(getStatus(status));

		// The expiry row is filled only when a time is given. A longer string is cut to
		// StringUtils.TIME_STRING_LENGTH_LONG characters, dropping everything after that.
		if (!TextUtils.isEmpty(expireTime))
		{
			if (expireTime.length() > StringUtils.TIME_STRING_LENGTH_LONG)
				expireTime = expireTime.substring(0, StringUtils.TIME_STRING_LENGTH_LONG);
			((TextView) findViewById(R.id.tv_expire)).setText("过期时间: " + expireTime);
		}

		final ImageView ivQrcode = (ImageView) findViewById(R.id.iv_qrcode);
		GetImageTask getTask = new GetImageTask(context, true)
		{

			// Sets whatever bitmap arrives, without checking getDataSucceed.
			@Override
			public void handleResult(boolean getDataSucceed, Bitmap bmp)
			{
				ivQrcode.setImageBitmap(bmp);
			}
		};
		getTask.getImage(imgUrl, -1);

		findViewById(R.id.ll_qrcode_bar).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dismiss();
			}
		});
	}

	/**
	 * Maps the codes "0" to "4" to labels appended after the prefix; any other code returns the
	 * prefix alone.
	 */
	private String getStatus(String statusMark)
	{

		String result = "状态: ";
		if (statusMark.equals("0"))
			result += "已消费";
		else if (statusMark.equals("1"))
			result += "未消费";
		else if (statusMark.equals("2"))
			result += "已过期";
		else if (statusMark.equals("3"))
			result += "申请退款中";
		else if (statusMark.equals("4"))
			result += "已退款";
		return result;
	}
}
