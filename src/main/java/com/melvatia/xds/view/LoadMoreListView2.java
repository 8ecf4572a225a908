/*
 * A ListView that loads more rows when dragged upward past its end. Touch events record where a
 * drag starts and whether the finger is moving up. When loading is enabled, the footer row is
 * visible during an upward drag, and no load is running, it shows the footer spinner and calls the
 * listener's onLoadMore. The owner must call loadCompleted to hide the footer and allow the next
 * load. Setting a listener turns loading on.
 */
package com.melvatia.xds.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melvatia.xds.R;

/**
 * 自定义ListView<br>
 * 1. 加载更多<br>
 * 2. 获取新信息
 * 
 */
public class LoadMoreListView2 extends ListView implements AbsListView.OnScrollListener {
	public static final String TAG = "LoadMoreListView";
	private int footHeight;// 底部加载区高度
	private int lastVisibleItem;// 最后显示条目
	private int startY;// 滑动初始位置
	private boolean isTouchDirectionUp = false;// 滑动方向
	private boolean isLoadable = false;// 是否可加载
	private boolean isLoading = false;// 是否正在加载
	private TextView tvLoadMore;// 底部加载区内容
	private ProgressBar pbLoading;
	private LayoutInflater inflater;
	private LinearLayout llFootView;// 底部加载区
	private OnLoadMoreListener onLoadMoreListener;// 加载更多监听器

	public LoadMoreListView2(Context context) {
		super(context);
		initial(context);
	}

	public LoadMoreListView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		initial(context);
	}

	@SuppressLint("InflateParams")
	private void initial(Context context) {
		setOnScrollListener(this);// 设置滚动监听
		inflater = LayoutInflater.from(context);
		// The footer is inflated without a parent and measured by hand because no layout has run
		// yet. Its measured height is later used to hide it with negative padding.
		llFootView = (LinearLayout) inflater.inflate(R.layout.foot_load_more_listview, null);
		addFooterView(llFootView);// 底部增加自定义布局
		measureView(llFootView);
		footHeight = llFootView.getMeasuredHeight();
		tvLoadMore = (TextView) llFootView.findViewById(R.id.tv_lv_foot);
		pbLoading = (ProgressBar) llFootView.findViewById(R.id.pb_lv_foot);
		isLoading = false;// 底部加载区加载的状态：加载完
		changeFootViewByState();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (isLoadable) {
			// The footer counts as the last item, so this test is true once the footer row is on
			// screen.
			lastVisibleItem = firstVisibleItem + visibleItemCount - 1;// 最后可见条目的位置
			if ((lastVisibleItem == totalItemCount - 1) && isTouchDirectionUp) {
				if (!isLoading) {
					loadMore();
				}
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (isLoadable) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:// 用户按下屏幕的事件
				startY = (int) ev.getY();// 获取初始Y坐标
				break;
			case MotionEvent.ACTION_MOVE:// 用户按下屏幕滑动的事件
				int tempY = (int) ev.getY();// 当前Y坐标
				// Compares the latest move with the press point, so the drag counts as upward
				// while the finger is above where it went down.
				isTouchDirectionUp = (tempY - startY) < 0;// 滑动方向
				break;
			default:
				break;
			}
		}
		// The event always goes on to ListView, so normal scrolling works whether or not loading
		// is enabled.
		return super.onTouchEvent(ev);
	}

	/**
	 * 加载更多
	 */
	public void loadMore() {
		isLoading = true;// 底部加载区加载的状态：加载中
		changeFootViewByState();
		// Resetting the direction means a new upward move is needed before another load, even
		// after loadCompleted.
		isTouchDirectionUp = false;
		doLoadMore();
	}

	/**
	 * 加载更新
	 */
	public void loadNew() {
		isLoading = true;// 底部加载区加载的状态：加载中
		changeFootViewByState();
		isTouchDirectionUp = false;
		doLoadNew();
	}

	/**
	 * 设置是否可加载
	 * 
	 * @param isLoadable
	 */
	public void setLoadable(boolean isLoadable) {
		this.isLoadable = isLoadable;
	}

	/**
	 * 加载更多，通过监听器执行
	 */
	private void doLoadMore() {
		if (onLoadMoreListener != null) {
			onLoadMoreListener.onLoadMore();
		}
	}

	/**
	 * 加载更新，通过监听器执行
	 */
	private void doLoadNew() {
		if (onLoadMoreListener != null) {
			onLoadMoreListener.onLoadNew();
			// Loading is re-enabled only when a listener exists to do the refresh.
			isLoadable = true;
		}
	}

	private void changeFootViewByState() {
		if (isLoading) {
			pbLoading.setVisibility(View.VISIBLE);
			tvLoadMore.setVisibility(View.GONE);
			// While loading, zero padding shows the footer at full height. When idle, a top
			// padding of minus its height collapses it out of view.
			llFootView.setPadding(0, 0, 0, 0);
		} else {
			pbLoading.setVisibility(View.GONE);
			tvLoadMore.setVisibility(View.VISIBLE);
			llFootView.setPadding(0, footHeight * -1, 0, 0);
		}
	}

	public void loadCompleted() {
		isLoading = false;// 底部加载区加载的状态：完成
		changeFootViewByState();
	}

	/**
	 * Setting the listener also enables loading, overriding an earlier setLoadable(false).
	 */
	public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
		this.onLoadMoreListener = onLoadMoreListener;
		isLoadable = true;
	}

	/**
	 * Width is measured with no parent limit. Height is exact when the params give a positive
	 * height, otherwise it is unbounded so the content decides.
	 */
	private void measureView(View child) {
		ViewGroup.LayoutParams params = child.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, params.width);
		int lpHeight = params.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	/**
	 * onLoadMore is called from scrolling or from loadMore, and onLoadNew from loadNew. Each is
	 * called after the footer has been switched to the loading state.
	 */
	public interface OnLoadMoreListener {
		public abstract void onLoadMore();

		public abstract void onLoadNew();
	}

}
