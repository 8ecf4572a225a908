/*
 * Shows the log-off layout in the app's dialog style and routes both buttons to one click handler,
 * which closes the dialog first and then asks the owning UserinfoActivity to log off only on the
 * positive button.
 */
package com.melvatia.xds.view;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;

import com.melvatia.xds.R;
import com.melvatia.xds.activity.UserinfoActivity;

/**
 * 退出登录确认对话框: 确定调用 UserinfoActivity.logOff(), 取消关闭对话框
 */
public class LogOffDialog extends AlertDialog implements View.OnClickListener
{
	private UserinfoActivity activity;

	public LogOffDialog(UserinfoActivity activity)
	{
		super(activity, R.style.dialog);
		this.activity = activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_log_off);
		findViewById(R.id.btn_negative).setOnClickListener(this);
		findViewById(R.id.btn_positive).setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		// Either button closes the dialog, so it never stays open after a choice.
		dismiss();
		if (v.getId() == R.id.btn_positive)
			activity.logOff();
	}

}
