/*
 * Shows the progress of a download whose total byte size is given to the constructor. The views
 * exist only after onCreate, so setProgress must be called after the dialog is shown. The cancel
 * button only tells a listener, and the back key is ignored, so the owner must dismiss the dialog.
 */
package com.melvatia.xds.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melvatia.xds.R;

import java.text.DecimalFormat;

public class DownloadDialog extends AlertDialog implements View.OnClickListener {
	private TextView tvMessage;
	private ProgressBar progressBar;
	private TextView tvPercent;
	private TextView tvProgress;
	private Button btnNegative;
	private OnButtonClickListener onButtonClickListener;
	private int fileSize = 0;

	public interface OnButtonClickListener {
		public abstract void onNegativeClick();
	}

	public DownloadDialog(Context context, int fileSize) {
		super(context, R.style.dialog);
		this.fileSize = fileSize;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_download);
		initialView();
	}

	private void initialView() {
		tvMessage = (TextView) findViewById(R.id.tv_message);
		progressBar = (ProgressBar) findViewById(R.id.pb);
		tvPercent = (TextView) findViewById(R.id.tv_percent);
		tvProgress = (TextView) findViewById(R.id.tv_progress);
		btnNegative = (Button) findViewById(R.id.btn_negative);
		btnNegative.setOnClickListener(this);
		// Before any progress arrives, the message shows the total size and the counters start at
		// 0.
		tvMessage.setText(new StringBuffer().append("大小: ")
				.append(sizeConvert(fileSize)).append("\n").append("请稍候...")
				.toString());
		tvPercent.setText("0%");
		tvProgress.setText("0B / " + sizeConvert(fileSize));
	}

	/**
	 * 设置进度条
	 * 
	 * @param downloadedSize
	 *            已下载的大小
	 */
	public void setProgress(int downloadedSize) {
		tvProgress.setText(sizeConvert(downloadedSize) + " / " + sizeConvert(fileSize));
		int prog = getProgress(downloadedSize, fileSize);
		tvPercent.setText(prog + "%");
		progressBar.setProgress(prog);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_negative:
			executeNegative();
			break;
		default:
			break;
		}
	}

	/**
	 * Does not dismiss the dialog itself. With no listener set, the button does nothing.
	 */
	private void executeNegative() {
		if (onButtonClickListener != null) {
			onButtonClickListener.onNegativeClick();
		}
	}
	
	/**
	 * The empty override stops the back key from closing the dialog while a download runs.
	 */
	@Override
	public void onBackPressed() {
		// 下载中忽略返回键
	}

	public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
		this.onButtonClickListener = onButtonClickListener;
	}

	/**
	 * 根据文件大小的整数部分保留两位小数
	 * 
	 * @param sizeBytes
	 * @return
	 */
	private String sizeConvert(int sizeBytes) {
		String result;
		if (sizeBytes < 1024) {// B级别内，不能保留两位小数
			result = sizeBytes + "B";
		} else {
			DecimalFormat df = new DecimalFormat("0.00");
			float sizeK = sizeBytes / (float) 1024;
			if (sizeK < 1024) {// K级别内
				result = df.format(sizeK) + "K";
			} else {// M级别内
				float sizeM = sizeK / (float) 1024;
				result = df.format(sizeM) + "M";
			}
		}
		return result;
	}

	private int getProgress(int size, int totalSize) {
		// Uses float division. Example: 512 of 2048 gives 25. Values above 100 are clamped. A
		// total of 0 gives infinity for any positive size, which the cast turns into a huge int
		// and the clamp into 100, while a size of 0 gives NaN, which casts to 0.
		int progress = (int) (size * 100.0f / totalSize);
		progress = progress > 100 ? 100 : progress;
		return progress;
	}
}
