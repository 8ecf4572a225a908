/*
 * Dialog that shares either the app or a course, depending on which constructor ran, to a friends
 * target or a moments target through WXShareTool. onCreate sets a matching title. Each option tap
 * calls shareToWX with its target and then dismisses the dialog. For a course, the image is
 * fetched first and the share runs in the image task's callback; for the app, fixed text and a
 * bundled icon are shared at once.
 */
package com.melvatia.xds.view;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melvatia.xds.R;
import com.melvatia.xds.bean.CourseDetailResult;
import com.melvatia.xds.task.GetImageTask;
import com.melvatia.xds.tool.WXShareTool;
import com.melvatia.xds.utils.Logger;

public class ShareDialog extends AlertDialog implements View.OnClickListener
{
	public static final String TAG = "ShareDialog";

	private static final int SHARE_CONTENT_APP = 1;
	private static final int SHARE_CONTENT_COURSE = 2;

	private Context context;
	private TextView tvTitle;

	/**
	 * Either SHARE_CONTENT_APP or SHARE_CONTENT_COURSE, fixed by the constructor.
	 */
	private int shareContent;

	private CourseDetailResult.CourseDetail courseDetail;

	public ShareDialog(Context context)
	{
		super(context, R.style.dialog);
		this.context = context;
		shareContent = SHARE_CONTENT_APP;
	}

	public ShareDialog(Context context, CourseDetailResult.CourseDetail courseDetail)
	{
		super(context, R.style.dialog);
		this.context = context;
		this.courseDetail = courseDetail;
		shareContent = SHARE_CONTENT_COURSE;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_share);
		initial();
	}

	private void initial()
	{
		initialView();
	}

	private void initialView()
	{
		findViewById(R.id.tv_share_wx_friends).setOnClickListener(this);
		findViewById(R.id.tv_share_wx_moments).setOnClickListener(this);

		tvTitle = (TextView) findViewById(R.id.tv_share_to);
		if (shareContent == SHARE_CONTENT_APP)
			tvTitle.setText(R.string.share_app_to);
		else if (shareContent == SHARE_CONTENT_COURSE)
			tvTitle.setText(R.string.share_cource_to);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.tv_share_wx_friends:
			shareToWX(WXShareTool.SHARE_TO_FRIENDS);
			break;

		case R.id.tv_share_wx_moments:
			shareToWX(WXShareTool.SHARE_TO_MOMENTS);
			break;
		}
		// Dismisses after any click. A course share runs in the image callback, which may fire
		// after the dialog has closed.
		dismiss();
	}

	/**
	 * mark is final so the anonymous callback can read it.
	 */
	private void shareToWX(final int mark)
	{
		if (shareContent == SHARE_CONTENT_COURSE)
		{
			if (courseDetail != null)
			{
				// An exception while reading the course fields, for example an empty image list at
				// get(0), is logged and the share is skipped.
				try
				{
					final String url = courseDetail.getShareUrl();
					final String title = courseDetail.getSubTitle();
					final String description = courseDetail.getTitle();
					String imgUrl = courseDetail.getImgUrl().get(0).getUrl();
					GetImageTask getTask = new GetImageTask(context, true)
					{

						@Override
						public void handleResult(boolean getDataSucceed, Bitmap bmp)
						{
							// Uses the outer dialog's context and passes bmp on without checking
							// getDataSucceed.
							new WXShareTool(ShareDialog.this.context, mark).share(url, title, description, bmp);
						}
					};
					getTask.getImage(imgUrl, 120);
				}
				catch (Exception e)
				{
					Logger.e(TAG, e.getMessage());
				}
			}
		}
		else if (shareContent == SHARE_CONTENT_APP)
		{
			String url = "http://www.share-site.example/";
			String title = "学点啥，让生活更有趣";
			String description = "休闲学习两不误，有空想想学点啥";
			// The app share decodes the bundled icon synchronously and shares straight away, with
			// no fetch.
			Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_xds_120);
			new WXShareTool(context, mark).share(url, title, description, bmp);
		}
	}
}
