/*
 * Lists a course's comments in a load-more list and lets a logged-in user add one. The course id
 * from the launching intent is given to AllCommentsModel, which fetches the first page on create
 * and more pages when the list asks for them. Fetch outcomes are handled by
 * handleGetCommentsResult, which replaces or appends rows according to isLoadNew. Posting runs
 * CommentActivity for a result. An OK result reloads from the start and marks the list as changed,
 * so leaving the screen reports RESULT_COMMENTS_CHANGED to the caller.
 */
package com.melvatia.xds.activity;

import android.app.Activity;
import android.content.Intent;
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
import com.melvatia.xds.adapter.CourseCommentAdapter;
import com.melvatia.xds.base.BaseResult;
import com.melvatia.xds.bean.AccessToken;
import com.melvatia.xds.bean.CourseCommentResult;
import com.melvatia.xds.model.AllCommentsModel;
import com.melvatia.xds.view.LoadMoreListView2;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_all_comments)
public class AllCommentsActivity extends Activity implements
        LoadMoreListView2.OnLoadMoreListener {

    private String cid;
    /**
     * True while the next fetched page should replace the list rather than extend it. It starts
     * true for the first load, turns false after a load-more request, and goes back to true after
     * a new comment.
     */
    private boolean isLoadNew = true;

    @ViewInject(R.id.tv_top_bar_title)
    private TextView tvTopBarTitle;
    @ViewInject(R.id.tv_stars)
    private TextView tvStars;
    @ViewInject(R.id.lv_comments)
    private LoadMoreListView2 lvComments;

    private BaseAdapter adapter;
    private AllCommentsModel allCommentsModel;
    /**
     * Result code returned to the caller when a comment was posted during this visit.
     */
    public static final int RESULT_COMMENTS_CHANGED = 1;
    /**
     * Request code for CommentActivity, checked in onActivityResult.
     */
    public static final int REQUEST_COMMENT = 1;
    /**
     * Set once a comment is posted and never cleared, so onBackPressed reports the change however
     * many comments were added.
     */
    private boolean isCommentsChanged = false;
    private List<CourseCommentResult.Comment> comments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        cid = getIntent().getStringExtra("cid");
        allCommentsModel = new AllCommentsModel(this, cid);
        initialView();
        // The first fetch runs after initialView, so the list and adapter exist before any result
        // is handled.
        allCommentsModel.getNewComments();
    }

    @OnClick(value = { R.id.rl_top_bar_back, R.id.btn_comment })
    public void click(View view) {
        switch (view.getId()) {
        case R.id.btn_comment:
            goComment();
            break;
        case R.id.rl_top_bar_back:
            goBack();
            break;
        default:
            break;
        }
    }

    private void goComment() {
        AccessToken aToken = AccessToken.getInstance(this);
        // Only logged-in users may comment; others get a toast saying they are not logged in, and
        // nothing is started.
        if (!aToken.isLogedIn()) {
            Toast.makeText(this, "您还没有登录", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(this, CommentActivity.class);
            intent.putExtra("cid", cid);
            startActivityForResult(intent, REQUEST_COMMENT);
        }
    }

    private void initialView() {
        tvTopBarTitle.setText(R.string.title_comment);
        comments = new ArrayList<CourseCommentResult.Comment>();
        // The adapter is built on the same comments list, so changing that list and calling
        // notifyDataSetChanged is how the screen updates.
        adapter = new CourseCommentAdapter(this, comments);
        lvComments.setAdapter(adapter);
        lvComments.setOnLoadMoreListener(this);
    }

    public void handleGetCommentsResult(boolean getDataSucceed,
            BaseResult result) {
        // The list's pending load is closed first, whether the fetch succeeded or failed.
        lvComments.loadCompleted();
        if (getDataSucceed) {
            CourseCommentResult ccResult = (CourseCommentResult) result;
            // A null or empty page means there is no more data. Load-more is switched off, and the
            // is_last toast appears only if rows are already shown, so a course with no comments
            // stays silent.
            if (ccResult.getResult() != null
                    && ccResult.getResult().size() > 0) {
                // For example, after a comment is posted isLoadNew is true, so the old rows are
                // cleared and the first page replaces them; while paging it is false and the page
                // is appended.
                if (isLoadNew) {
                    comments.clear();
                }
                comments.addAll(ccResult.getResult());
                adapter.notifyDataSetChanged();
            } else {
                lvComments.setLoadable(false);
                if (comments.size() > 0) {
                    Toast.makeText(this, R.string.is_last, Toast.LENGTH_SHORT)
                            .show();
                }
            }
        } else {
            // On failure the result's message is shown and the list is left as it was.
            Toast.makeText(this, result.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Nothing happens here; fresh loads come from onCreate and onActivityResult instead.
     */
    @Override
    public void onLoadNew() {
    }

    @Override
    public void onLoadMore() {
        allCommentsModel.getMoreComments();
        // Cleared after asking for the next page so that the page is appended rather than
        // replacing the list.
        isLoadNew = false;
    }

    private void goBack() {
        // Routed through onBackPressed so the top-bar back button reports the same result as the
        // system back key.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Without a posted comment the result is left at its default, so the caller sees no
        // change.
        if (isCommentsChanged) {
            setResult(RESULT_COMMENTS_CHANGED);
        }
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_COMMENT && resultCode == Activity.RESULT_OK) {
            // reload from the first page so the list is replaced, not appended
            isLoadNew = true;
            lvComments.setLoadable(true);
            allCommentsModel.getNewComments();
            isCommentsChanged = true;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
