/*
 * Shows the user's messages as a paged list loaded through MyMessagesModel, which is built with
 * this activity. onCreate sets up the list, adapter and loading dialog, then requests the first
 * page, and onLoadMore asks for the next one. handleGetMessagesResult takes each request's success
 * flag and result, appends new messages to the list the adapter reads, and turns paging off when a
 * page comes back empty.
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
import com.melvatia.xds.adapter.MyMessageAdapter;
import com.melvatia.xds.base.BaseResult;
import com.melvatia.xds.bean.MessageResult;
import com.melvatia.xds.bean.MessageResult.Message;
import com.melvatia.xds.model.MyMessagesModel;
import com.melvatia.xds.view.LoadMoreListView2;
import com.melvatia.xds.view.LoadMoreListView2.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_my_messages)
public class MyMessagesActivity extends Activity implements
		OnLoadMoreListener {
	// ids
	@ViewInject(R.id.tv_top_bar_title) private TextView tvTopBarTitle;
	@ViewInject(R.id.lv_messages) private LoadMoreListView2 lvMessages;
	
	// data
	private ProgressDialog progressDialog;
	private MyMessagesModel messagesModel;
	/**
	 * Handed to MyMessageAdapter at setup and never replaced; results are only appended, followed
	 * by a notify.
	 */
	private List<Message> messages;
	private BaseAdapter adapter; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before ViewUtils.inject applies the @ContentView layout, because window
		// features cannot be requested once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		
		messagesModel = new MyMessagesModel(this);
		
		initialView();
		// Requests the first page of messages and shows the loading dialog.
		getMessages();
	}
	
	private void initialView() {
		tvTopBarTitle.setText(R.string.title_my_messages);
		
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getResources().getString(R.string.is_loading));
	        
	    messages = new ArrayList<Message>();
	    adapter = new MyMessageAdapter(this, messages);
		lvMessages.setAdapter(adapter);
		lvMessages.setOnLoadMoreListener(this);
	}
	
	private void getMessages() {
		messagesModel.getMessages();
		progressDialog.show();
	}

	@Override
	public void onLoadMore() {
		messagesModel.loadMore();
	}

	@Override
	public void onLoadNew() {
	}


	
	@OnClick({R.id.rl_top_bar_back})
	public void click(View view) {
		switch (view.getId()) {
		case R.id.rl_top_bar_back:
			goBack();
			break;
		}
	}
	
	/**
	 * 显示获取消息的结果
	 * @param getDataSucceed
	 * @param result
	 */
	public void handleGetMessagesResult(boolean getDataSucceed, BaseResult result) {
		// Only getMessages opens the dialog, so results from onLoadMore find it closed and skip
		// the dismiss.
		if(progressDialog.isShowing()){
			progressDialog.dismiss();
		}
		// Runs for failures as well as successes, before any data is checked.
		lvMessages.loadCompleted();
		if(!getDataSucceed) {
			Toast.makeText(this, result.getMessage(), Toast.LENGTH_SHORT).show();
		}
		else {
			MessageResult mResult = (MessageResult)result;
			
			if(mResult.getResult()!=null && mResult.getResult().size()>0) {
				messages.addAll(mResult.getResult());
				adapter.notifyDataSetChanged();
			} else {
				// For example, with 20 messages shown, an empty page keeps them, stops loading and
				// shows is_last. An empty first page skips is_last and shows the no-messages toast
				// below instead.
				lvMessages.setLoadable(false);
				if (messages.size() > 0) {
					Toast.makeText(this, R.string.is_last,
							Toast.LENGTH_SHORT).show();
				}
			}
			
			if (messages.size() == 0) {
				Toast.makeText(this, "您暂时没有消息", Toast.LENGTH_SHORT)
				.show();
			}
		}
	}
	
	private void goBack() {
		this.finish();
	}
	
}
