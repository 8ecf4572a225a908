/*
 * A two-button dialog whose texts come either from resource ids or from strings, depending on
 * which constructor was used. initialView chooses the mode by whether titleStr is empty. In
 * resource mode a negative id hides a button; in string mode the text "-1" does. Hiding either
 * button also hides the spacer between them. Clicks are forwarded to an OnButtonClickListener, and
 * the dialog does not dismiss itself.
 */
package com.melvatia.xds.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melvatia.xds.R;

public class RemindDialog extends AlertDialog implements View.OnClickListener
{
	private TextView tvTitle;
	private TextView tvMessage;
	private Button btnNegative;
	private Button btnPositive;
	private View vBlank;

	/**
	 * Set only by the id constructor; the string fields then stay null.
	 */
	private int titleStrId;
	private int messageStrId;
	private int negativeStrId;
	private int positiveStrId;

	/**
	 * Set only by the string constructor; a non-empty titleStr selects string mode.
	 */
	private String titleStr;
	private String messageStr;
	private String negativeStr;
	private String positiveStr;

	private OnButtonClickListener onButtonClickListener;

	public RemindDialog(Context context, int titleStrId, int messageStrId, int negativeStrId, int positiveStrId)
	{
		super(context, R.style.dialog);
		this.titleStrId = titleStrId;
		this.messageStrId = messageStrId;
		this.negativeStrId = negativeStrId;
		this.positiveStrId = positiveStrId;
	}

	public RemindDialog(Context context, String titleStr, String messageStr, String negativeStr, String positiveStr)
	{
		super(context, R.style.dialog);
		this.titleStr = titleStr;
		this.messageStr = messageStr;
		this.negativeStr = negativeStr;
		this.positiveStr = positiveStr;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_remind);
		initialView();
	}

	private void initialView()
	{
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvMessage = (TextView) findViewById(R.id.tv_message);

		btnNegative = (Button) findViewById(R.id.btn_negative);
		btnNegative.setOnClickListener(this);
		btnPositive = (Button) findViewById(R.id.btn_positive);
		btnPositive.setOnClickListener(this);
		vBlank = findViewById(R.id.v_blank);

		// A null or empty titleStr selects resource mode.
		if (TextUtils.isEmpty(titleStr))
		{
			// A negative id means no button; passing -1 as negativeStrId leaves only the positive
			// button and removes vBlank as well.
			if (negativeStrId < 0)
			{
				btnNegative.setVisibility(View.GONE);
				vBlank.setVisibility(View.GONE);
			}
			else
				btnNegative.setText(negativeStrId);
			if (positiveStrId < 0)
			{
				btnPositive.setVisibility(View.GONE);
				vBlank.setVisibility(View.GONE);
			}
			else
				btnPositive.setText(positiveStrId);
			tvTitle.setText(titleStrId);
			tvMessage.setText(messageStrId);
		}
		else
		{
			// String mode uses the literal "-1" as its no-button marker, in place of the negative
			// ids above.
			if (negativeStr.equals("-1"))
			{
				btnNegative.setVisibility(View.GONE);
				vBlank.setVisibility(View.GONE);
			}
			else
				btnNegative.setText(negativeStr);
			if (positiveStr.equals("-1"))
			{
				btnPositive.setVisibility(View.GONE);
				vBlank.setVisibility(View.GONE);
			}
			else
				btnPositive.setText(positiveStr);
			tvTitle.setText(titleStr);
			tvMessage.setText(messageStr);
		}
	}

	/**
	 * Dispatches by view id. Nothing happens without a listener, and the dialog stays open until
	 * the caller dismisses it.
	 */
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btn_negative:
			executeNegative();
			break;

		case R.id.btn_positive:
			executePositive();
			break;
		}
	}

	private void executeNegative()
	{
		if (onButtonClickListener != null)
			onButtonClickListener.onNegativeClick();
	}

	private void executePositive()
	{
		if (onButtonClickListener != null)
			onButtonClickListener.onPositiveClick();
	}

	/**
	 * Clicks read this field when they happen, so it can be set before or after the dialog is
	 * shown.
	 */
	public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener)
	{
		this.onButtonClickListener = onButtonClickListener;
	}

	public interface OnButtonClickListener
	{

		public void onNegativeClick();

		public void onPositiveClick();
	}

}
