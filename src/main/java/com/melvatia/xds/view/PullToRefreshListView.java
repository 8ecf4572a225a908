/*
 * A ListView with a pull-down header that starts a refresh and a footer that starts a load of more
 * rows when the list is scrolled to its bottom. One status field drives both: onTouchEvent moves
 * it between pull, release and done while the finger drags from the top of the list, and onScroll
 * switches it to loading-more when the last row shows after an upward drag. The header and footer
 * are hidden by a negative top padding equal to their measured height, and are shown by shrinking
 * that padding. Work is handed to an OnLoadMoreListener, and status stays refreshing or loading
 * until onRefreshComplete or onLoadMoreCompleted sets it back to done.
 */
package com.melvatia.xds.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melvatia.xds.R;
import com.melvatia.xds.utils.Logger;

public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener
{
	public static final String TAG = "LoadMoreListView";
	/**
	 * Divides the finger's drag distance before it is applied to the header, so the header moves
	 * at a third of the finger's speed; for example, a 300 px drag moves it 100 px.
	 */
	private static final int RATIO = 3;

	/**
	 * Values of status. Header and footer share this one field, so a running refresh blocks
	 * load-more in onScroll.
	 */
	private final static int STATUS_PULL_TO_REFRESH = 0;
	private final static int STATUS_RELEASE_TO_REFRESH = 1;
	private final static int STATUS_REFRESHING = 2;
	private final static int STATUS_DONE = 3;
	private final static int STATUS_LOADING_MORE = 4;

	/**
	 * Set by ACTION_MOVE when the finger is above startY. onScroll requires it, so a load starts
	 * only from an upward drag. loadMore and refresh clear it.
	 */
	private boolean isTouchDirectionUp = false;
	private int lastVisibleItem;
	/**
	 * Index of the first visible row, set by onScroll; 0 means the header row is at the top, and
	 * only then is a drag recorded for pull-to-refresh.
	 */
	private int firstItemIndex;
	/**
	 * Gates load-more detection. It is off by default and is turned on by setLoadable,
	 * setOnLoadMoreListener or a refresh with a listener set.
	 */
	private boolean isLoadable = false;

	private OnLoadMoreListener onLoadMoreListener;

	private LayoutInflater inflater;

	private LinearLayout headView;

	private TextView tvTips;
	private ImageView arrowImageView;
	private ProgressBar progressBar;
	private int headContentHeight;
	/**
	 * Point the drag is measured from: the ACTION_DOWN y, or the first MOVE y at the top of the
	 * list if the gesture began lower down.
	 */
	private int startY;
	/**
	 * True while the current gesture began at, or has reached, the top of the list; only then do
	 * moves change the header.
	 */
	private boolean isRecorded;
	private int status = STATUS_DONE;
	/**
	 * Set on entering release-to-refresh, so that a later drop back to pull-to-refresh plays
	 * reverseAnimation to turn the arrow back.
	 */
	private boolean isBack;
	private RotateAnimation animation;
	private RotateAnimation reverseAnimation;

	private LinearLayout llFootView;
	private TextView tvLoadMore;
	private ProgressBar pbLoading;
	private int footHeight;

	public PullToRefreshListView(Context context)
	{
		super(context);
		initial(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initial(context);
	}

	@SuppressLint("InflateParams")
	private void initial(Context context)
	{
		// Keeps firstItemIndex current, which onTouchEvent relies on. A scroll listener set from
		// outside would replace this one and stop both pull and load-more detection.
		setOnScrollListener(this);

		inflater = LayoutInflater.from(context);
		headView = (LinearLayout) inflater.inflate(R.layout.head_pull_to_refresh_listview, null);
		arrowImageView = (ImageView) headView.findViewById(R.id.head_arrowImageView);
		arrowImageView.setMinimumWidth(70);
		arrowImageView.setMinimumHeight(50);
		progressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
		tvTips = (TextView) headView.findViewById(R.id.head_tipsTextView);

		llFootView = (LinearLayout) inflater.inflate(R.layout.foot_load_more_listview, null);
		addFooterView(llFootView);
		tvLoadMore = (TextView) llFootView.findViewById(R.id.tv_lv_foot);
		pbLoading = (ProgressBar) llFootView.findViewById(R.id.pb_lv_foot);

		// Measured here, before any layout pass, so the heights used for the hiding paddings are
		// known at construction.
		measureView(headView);
		headContentHeight = headView.getMeasuredHeight();

		measureView(llFootView);
		footHeight = llFootView.getMeasuredHeight();

		Logger.e(TAG, "height: " + headContentHeight);

		// A negative top padding equal to the full height pushes the header's content out of view
		// while it stays in the list as row 0.
		headView.setPadding(0, -1 * headContentHeight, 0, 0);
		headView.invalidate();

		// Added as a non-selectable header, so it sits at position 0, and firstItemIndex 0 means
		// it is at the top.
		addHeaderView(headView, null, false);

		// Turns the arrow to -180 degrees over 250 ms when the pull passes the release threshold;
		// fillAfter keeps it turned until reverseAnimation or clearAnimation runs.
		animation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(250);
		animation.setFillAfter(true);

		reverseAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		reverseAnimation.setInterpolator(new LinearInterpolator());
		reverseAnimation.setDuration(200);
		reverseAnimation.setFillAfter(true);

		// STATUS_DONE collapses the footer, so the list starts with both the header and the footer
		// hidden.
		status = STATUS_DONE;
		changeFootViewByState();
	}

	@Override
	public void onScroll(AbsListView listView, int firstVisiableItem, int visibleItemCount, int totalItemCount)
	{
		firstItemIndex = firstVisiableItem;
		if (isLoadable)
		{
			// For example, a first row of 5 with 8 rows visible gives 12. With 13 items in total
			// (header and footer counted) the bottom row is showing.
			lastVisibleItem = firstVisiableItem + visibleItemCount - 1;
			// Loads more only when the last item (the footer) is visible, the finger moved up, and
			// neither a load nor a refresh is running; the status check keeps repeated scroll
			// callbacks from firing it twice.
			if (lastVisibleItem == totalItemCount - 1 && isTouchDirectionUp && status != STATUS_LOADING_MORE && status != STATUS_REFRESHING)
			{
				status = STATUS_LOADING_MORE;
				loadMore();
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{

	}

	/**
	 * The event is always passed on to ListView afterwards, so normal scrolling works alongside
	 * the header drag.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		switch (ev.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			// startY is reset on each ACTION_DOWN, but isRecorded is set only if the list is
			// already at the top.
			startY = (int) ev.getY();
			if (firstItemIndex == 0)
				if (!isRecorded)
					isRecorded = true;
			break;

		case MotionEvent.ACTION_UP:
			// Releasing in the pull state only hides the header again, while releasing past the
			// threshold starts a refresh. Both flags are then reset for the next gesture.
			if (isRecorded)
			{
				if (status != STATUS_REFRESHING)
				{
					if (status == STATUS_PULL_TO_REFRESH)
					{
						status = STATUS_DONE;
						changeHeaderViewByState();
					}
					if (status == STATUS_RELEASE_TO_REFRESH)
					{
						status = STATUS_REFRESHING;
						changeHeaderViewByState();
						refresh();
						Logger.e(TAG, "refresh");
					}
				}
				isRecorded = false;
				isBack = false;
			}
			break;

		case MotionEvent.ACTION_MOVE:
			int tempY = (int) ev.getY();
			if (isLoadable)
				isTouchDirectionUp = (tempY - startY) < 0;

			// A drag that began lower in the list starts counting from the moment the top row
			// becomes visible, so the header offset starts at zero there instead of jumping.
			if (!isRecorded && firstItemIndex == 0)
			{
				isRecorded = true;
				startY = tempY;
			}

			if (isRecorded && status != STATUS_REFRESHING)
			{
				if (status == STATUS_RELEASE_TO_REFRESH)
				{
					// Dragging back under the threshold, but still downward, returns to the pull
					// state. With headContentHeight 60 the threshold is 180 px of finger travel.
					if ((tempY - startY) / RATIO < headContentHeight && (tempY - startY) > 0)
					{
						status = STATUS_PULL_TO_REFRESH;
						changeHeaderViewByState();
					}
					else if (tempY - startY <= 0)
					{
						status = STATUS_DONE;
						changeHeaderViewByState();
					}
				}

				// The checks run one after another on the same event, so a status changed above
				// can be handled again below within a single move.
				if (status == STATUS_PULL_TO_REFRESH)
				{
					// With a height of 60, a drag of 180 gives 60 >= 60, so the state flips to
					// release.
					if ((tempY - startY) / RATIO >= headContentHeight)
					{
						status = STATUS_RELEASE_TO_REFRESH;
						isBack = true;
						changeHeaderViewByState();
					}
					else if (tempY - startY <= 0)
					{
						status = STATUS_DONE;
						changeHeaderViewByState();
					}
				}

				if (status == STATUS_DONE && tempY - startY > 0)
				{
					status = STATUS_PULL_TO_REFRESH;
					changeHeaderViewByState();
				}

				if (status == STATUS_PULL_TO_REFRESH)
				{
					// Padding grows from -headContentHeight toward zero; a height of 60 and a 90
					// px drag give -60 + 30 = -30, which shows half the header.
					headView.setPadding(0, -1 * headContentHeight + (tempY - startY) / RATIO, 0, 0);
				}

				if (status == STATUS_RELEASE_TO_REFRESH)
				{
					// Past the threshold this becomes positive and adds space above the header; a
					// height of 60 and a 240 px drag give 80 - 60 = 20.
					headView.setPadding(0, (tempY - startY) / RATIO - headContentHeight, 0, 0);
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * Can also be called directly. It shows the footer's progress bar and clears the upward flag,
	 * so the next load needs a fresh upward drag.
	 */
	public void loadMore()
	{
		status = STATUS_LOADING_MORE;
		changeFootViewByState();
		isTouchDirectionUp = false;
		doLoadMore();
	}

	/**
	 * Shows the header in the refreshing state at zero padding; status stays REFRESHING until
	 * onRefreshComplete.
	 */
	public void refresh()
	{
		status = STATUS_REFRESHING;
		changeHeaderViewByState();
		isTouchDirectionUp = false;
		doRefresh();

	}

	public void setLoadable(boolean isLoadable)
	{
		this.isLoadable = isLoadable;
	}

	private void doLoadMore()
	{
		if (onLoadMoreListener != null)
		{
			onLoadMoreListener.onLoadMore();
		}
	}

	private void doRefresh()
	{
		if (onLoadMoreListener != null)
		{
			onLoadMoreListener.onRefresh();
			// A refresh turns load-more detection back on, but only when a listener is set.
			isLoadable = true;
		}
	}

	/**
	 * Callers set status first. Only the refreshing and done cases set padding; the pull cases
	 * leave padding to onTouchEvent.
	 */
	private void changeHeaderViewByState()
	{
		switch (status)
		{
		case STATUS_PULL_TO_REFRESH:
			progressBar.setVisibility(View.GONE);
			tvTips.setVisibility(View.VISIBLE);
			arrowImageView.clearAnimation();
			arrowImageView.setVisibility(View.VISIBLE);
			// isBack means the arrow is still turned from the release state, so it is rotated back
			// rather than snapped.
			if (isBack)
			{
				isBack = false;
				arrowImageView.clearAnimation();
				arrowImageView.startAnimation(reverseAnimation);
				tvTips.setText("下拉刷新");
			}
			else
			{
				tvTips.setText("下拉刷新");
			}
			break;

		case STATUS_RELEASE_TO_REFRESH:
			arrowImageView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			tvTips.setVisibility(View.VISIBLE);
			arrowImageView.clearAnimation();
			arrowImageView.startAnimation(animation);
			tvTips.setText("松开刷新");
			break;

		case STATUS_REFRESHING:
			headView.setPadding(0, 0, 0, 0);
			progressBar.setVisibility(View.VISIBLE);
			arrowImageView.clearAnimation();
			arrowImageView.setVisibility(View.GONE);
			tvTips.setText("正在刷新");
			break;

		case STATUS_DONE:
			headView.setPadding(0, -1 * headContentHeight, 0, 0);
			progressBar.setVisibility(View.GONE);
			arrowImageView.clearAnimation();
			arrowImageView.setImageResource(R.drawable.arrow);
			tvTips.setText("下拉刷新");
			break;
		}
	}

	/**
	 * Only the done and loading-more states change the footer; every other status leaves it as it
	 * is.
	 */
	private void changeFootViewByState()
	{
		switch (status)
		{
		case STATUS_DONE:
			pbLoading.setVisibility(View.GONE);
			tvLoadMore.setVisibility(View.VISIBLE);
			llFootView.setPadding(0, -1 * footHeight, 0, 0);
			break;

		case STATUS_LOADING_MORE:
			pbLoading.setVisibility(View.VISIBLE);
			tvLoadMore.setVisibility(View.GONE);
			llFootView.setPadding(0, 0, 0, 0);
			break;
		}
	}

	public void onLoadMoreCompleted()
	{
		status = STATUS_DONE;
		changeFootViewByState();
	}

	public void onRefreshComplete()
	{
		status = STATUS_DONE;
		changeHeaderViewByState();
	}

	public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener)
	{
		this.onLoadMoreListener = onLoadMoreListener;
		isLoadable = true;
	}

	public interface OnLoadMoreListener
	{
		public void onRefresh();

		public void onLoadMore();
	}

	/**
	 * Measures a view that has no parent yet, so that its height is known before layout.
	 */
	private void measureView(View child)
	{
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null)
		{
			p = new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		}

		// A zero parent spec is UNSPECIFIED, so a match-parent or wrap-content width is left
		// unconstrained; only a fixed layout width is applied exactly.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		// A fixed layout height is used exactly; otherwise the view measures to the height of its
		// content.
		if (lpHeight > 0)
		{
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
		}
		else
		{
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}
}
