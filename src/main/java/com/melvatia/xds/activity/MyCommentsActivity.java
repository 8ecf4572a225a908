/*
 * Shows how many comments the user has made and a paged list of those comments, loaded through
 * MyCommentsModel. onCreate sets up the list, adapter and loading dialog and requests the first
 * page; onLoadMore requests the next one. handleGetCommentsResult takes each request's success
 * flag and result, rewrites the total, appends the page's comments to the list shared with the
 * adapter, and turns paging off when a page holds no comments.
 */
package com.melvatia.xds.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.melvatia.xds.R;
import com.melvatia.xds.adapter.MyCommentsAdapter;
import com.melvatia.xds.base.BaseResult;
import com.melvatia.xds.bean.MyCommentsResult;
import com.melvatia.xds.bean.MyCommentsResult.CommentsContent;
import com.melvatia.xds.bean.MyCommentsResult.CommentsContent.Comment;
import com.melvatia.xds.model.MyCommentsModel;
import com.melvatia.xds.view.LoadMoreListView2;
import com.melvatia.xds.view.LoadMoreListView2.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_my_comments)
public class MyCommentsActivity extends Activity implements
		OnLoadMoreListener {
	
	// ids
	@ViewInject(R.id.tv_top_bar_title) private TextView tvTopBarTitle;
	@ViewInject(R.id.tv_comments_number) private TextView tvTotalNum;
	@ViewInject(R.id.lv_my_comments) private LoadMoreListView2 lvComments;
	
	private ProgressDialog progressDialog;
	private MyCommentsModel myCommentsModel;
	private List<Comment> comments;
	private BaseAdapter adapter; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Has to come before ViewUtils.inject applies the @ContentView layout, since window
		// features cannot be requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		myCommentsModel = new MyCommentsModel(this);
		
		initialView();
		getComments();
	}

	private void initialView() {
		tvTopBarTitle.setText("我的评论");
		
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getResources().getString(
				R.string.is_loading));
		comments = new ArrayList<Comment>();
		adapter = new MyCommentsAdapter(this, comments);
		lvComments.setAdapter(adapter);
		lvComments.setOnLoadMoreListener(this);
	}

	/**
	 * The dialog is shown only for this first request, so handleGetCommentsResult closes it only
	 * if it is still open.
	 */
	private void getComments() {
		myCommentsModel.getComments();
		progressDialog.show();
	}

	@Override
	public void onLoadMore() {
		myCommentsModel.loadMore();
	}

	@Override
	public void onLoadNew() {
	}
	
	public void handleGetCommentsResult(boolean getDataSucceed, BaseResult result) {
		if(progressDialog.isShowing()){
			progressDialog.dismiss();
		}
		lvComments.loadCompleted();
		if (!getDataSucceed) {
			Toast.makeText(this, result.getMessage(), Toast.LENGTH_SHORT)
					.show();
		} else {
			CommentsContent commentsContent = ((MyCommentsResult) result).getResult();
			// The total line is rewritten from every successful result, even one whose comment
			// page is empty, so it shows the total from the latest response.
			tvTotalNum.setText("我评论了 " + commentsContent.getTotalNum() + " 次");
			if (commentsContent.getComments() != null
					&& commentsContent.getComments().size() > 0) {
				comments.addAll(commentsContent.getComments());
				adapter.notifyDataSetChanged();
			} else {
				// For example, after two pages of comments, an empty third page keeps the rows,
				// disables loading and shows is_last. An empty first page skips is_last and shows
				// the no-comments toast below instead.
				lvComments.setLoadable(false);
				if (comments.size() > 0) {
					Toast.makeText(this, R.string.is_last, Toast.LENGTH_SHORT)
							.show();
				}
			}

			if (comments.size() == 0) {
				Toast.makeText(this, "您暂时还没有评论", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	@OnClick({R.id.rl_top_bar_back})
	public void click(View view) {
		switch (view.getId()) {
		case R.id.rl_top_bar_back: // 返回按钮
			goBack();
			break;
		}
	}
	
	private void goBack() {
		this.finish();
	}
}
