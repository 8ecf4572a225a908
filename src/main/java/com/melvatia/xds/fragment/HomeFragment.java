/*
 * Shows the home course list with pull-to-refresh and load-more, plus a city picker and a share
 * button. The first onCreateView builds the view, fills the list from the DBCommendCourseUtils
 * cache and starts a list refresh; later calls reuse that view. onRefresh and onLoadMore ask
 * HomeModel.getCourse for a page, and showCourses takes each result, using the shared pageNum,
 * hasLocalCourses and shouldUpdateStu to replace or append. Picking a new city saves it through
 * UserinfoKeeper and refreshes both this list and the host's hot courses.
 */
package com.melvatia.xds.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.melvatia.xds.R;
import com.melvatia.xds.activity.AllCommentsActivity;
import com.melvatia.xds.activity.CourseDetailActivity;
import com.melvatia.xds.activity.MainActivity;
import com.melvatia.xds.adapter.CourseAdapter;
import com.melvatia.xds.base.BaseResult;
import com.melvatia.xds.bean.Course;
import com.melvatia.xds.bean.CourseResult;
import com.melvatia.xds.db.DBCommendCourseUtils;
import com.melvatia.xds.model.HomeModel;
import com.melvatia.xds.sharedpreferences.UserinfoKeeper;
import com.melvatia.xds.tool.NetworkState;
import com.melvatia.xds.utils.ConstantsUtils;
import com.melvatia.xds.utils.Logger;
import com.melvatia.xds.view.CitiesPopupWindow;
import com.melvatia.xds.view.PullToRefreshListView;
import com.melvatia.xds.view.ShareDialog;

import java.util.ArrayList;
import java.util.List;

/*************************************************
 * 首页Fragment
 ****************************/

public class HomeFragment extends Fragment implements
        PullToRefreshListView.OnLoadMoreListener {
    public static final String TAG = "GuessFragment";

    @ViewInject(R.id.iv_city)
    private ImageView ivCityDialogIndicator;
    @ViewInject(R.id.tv_city)
    private TextView tvCity;
    @ViewInject(R.id.lv_home_course)
    private PullToRefreshListView lvCourse;
    @ViewInject(R.id.ll_city)
    private LinearLayout llCity;

    /**
     * The page last requested, starting at 1: onRefresh sets it to 1, onLoadMore adds one, and a
     * failed load-more takes one back.
     */
    private int pageNum;
    private String currentCity;
    private HomeModel homeModel;
    private CourseAdapter adapter;
    private Activity activity;
    /**
     * The same list instance is passed to CourseAdapter, and this class only changes it in place
     * with clear and addAll, followed by notifyDataSetChanged.
     */
    private List<Course> courses = new ArrayList<Course>();
    /**
     * Makes getCourses trigger the list refresh only once per fragment instance.
     */
    private boolean hasGot = false;
    private View rootView;
    /**
     * 首次加载时不更新学员头像，之后刷新列表时需要更新
     */
    private boolean shouldUpdateStu;
    private boolean isFirstLoad = true;
    /**
     * True only while the list shows the cached courses put there by showLocalCourses.
     */
    private boolean hasLocalCourses = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is built once and kept; on later calls it is detached from its previous parent,
        // because a view that still has a parent cannot be added to a new container.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.fragment_home, container,
                    false);
            // Order matters: the views must be injected before intialView uses lvCourse, and
            // intialView must create the adapter before showLocalCourses calls
            // notifyDataSetChanged on it.
            ViewUtils.inject(this, rootView);
            activity = getActivity();
            homeModel = new HomeModel(activity, this);
            intialView();
            initCity();
            showLocalCourses();
            getCourses();
        }

        return rootView;
    }

    private void intialView() {
        adapter = new CourseAdapter(activity, courses);
        lvCourse.setAdapter(adapter);
        lvCourse.setOnLoadMoreListener(this);
    }

    private void initCity() {
        currentCity = UserinfoKeeper.getSelectedCity(activity);
        tvCity.setText(currentCity);
    }

    private void getCourses() {
        if (hasGot == false) {
            lvCourse.refresh();
            hasGot = true;
        }
    }

    private void showLocalCourses() {
        List<Course> localCourses = DBCommendCourseUtils.get(activity);
        // A null or empty cache leaves the list empty and hasLocalCourses false, so the first
        // network page is simply added.
        if (localCourses != null && localCourses.size() > 0) {
            Logger.d(TAG, "===== 从本地获取的课程，更新列表==>>" + localCourses.size());
            courses.clear();
            courses.addAll(localCourses);
            adapter.notifyDataSetChanged();
            hasLocalCourses = true;
        }
    }

    /**
     * When the first network result arrives, it clears the cached local list, so cached and
     * fetched courses are never mixed. An empty result turns off further loading and shows the
     * last-page toast; an empty refresh also empties the list.
     */
    public void showCourses(boolean isLoadNew, boolean getDataSucceed,
                            BaseResult baseResult) {
        if (getDataSucceed) {
            CourseResult result = (CourseResult) baseResult;
            // Example: a refresh returning 10 courses clears the list and fills it with 10; a
            // load-more for page 2 returning 10 more appends them, for 20 in all.
            if (result.getResult() != null && result.getResult().size() > 0) {
                if (hasLocalCourses) {
                    courses.clear();
                    hasLocalCourses = false;
                    Logger.e(TAG, "has local");
                }
                if (isLoadNew) {
                    courses.clear();
                }
                Logger.e(TAG, "jiazai");
                courses.addAll(result.getResult());
                // Passes on the shouldUpdateStu value chosen by the latest onRefresh.
                adapter.setShouldUpdateStu(shouldUpdateStu);
                adapter.notifyDataSetChanged();
            } else {
                // a refresh with no courses (e.g. a city without any) empties the list
                if (isLoadNew) {
                    courses.clear();
                    adapter.notifyDataSetChanged();
                }
                // Once a page comes back empty, load-more is switched off on the list.
                lvCourse.setLoadable(false);
                Toast.makeText(getActivity(), R.string.is_last,
                        Toast.LENGTH_SHORT).show();
            }
        } else if (!isLoadNew) {
            // a failed page is asked for again by the next load-more
            pageNum--;
        }
        // The matching completion call runs on success, on an empty result and on failure alike,
        // so the refresh or load-more indicator is always ended.
        if (isLoadNew) {
            lvCourse.onRefreshComplete();
        } else {
            lvCourse.onLoadMoreCompleted();
        }
    }

    @OnClick({R.id.iv_share, R.id.ll_city})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.ll_city:
                showCityDialog();
                break;
            case R.id.iv_share:
                share();
                break;
            default:
                break;
        }
    }

    private void showCityDialog() {
        // The clicked position indexes this same array, so the popup must be built from it in the
        // same order, as it is here.
        final String[] cities = ConstantsUtils.nowCitys;
        final CitiesPopupWindow popupWindow = new CitiesPopupWindow(activity,
                cities, llCity);
        popupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                popupWindow.dismiss();
                String selectedCity = cities[position];
                // Choosing the city already shown only closes the popup; a new city is shown,
                // stored, and triggers a list refresh and a hot-course refresh.
                if (!selectedCity.equals(currentCity)) {
                    currentCity = selectedCity;
                    tvCity.setText(selectedCity);
                    UserinfoKeeper.writeSelectedCity(activity, selectedCity);
                    lvCourse.refresh();
                    refreshHotCourses();
                }
            }
        });
        popupWindow.showAsDropDown(llCity);
    }

    private void share() {
        new ShareDialog(getActivity()).show();
    }

    /**
     * Assumes the host activity is a MainActivity; any other host makes this cast throw
     * ClassCastException.
     */
    protected void refreshHotCourses() {
        ((MainActivity) activity).refreshHotCourses();
    }

    @OnItemClick(R.id.lv_home_course)
    public void itemClick(AdapterView<?> parent, View view, int position,
                          long id) {
        // Without a connection the detail screen is not opened and only a toast is shown.
        if (!NetworkState.getInstance(getActivity()).isConneted()) {// 如果没有网络
            Toast.makeText(getActivity(), R.string.remind_lose_connect,
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // 跳过列表头和列表尾
        if (position != 0 && position != courses.size() + 1) {
            Intent intent = new Intent(activity, CourseDetailActivity.class);
            // Positions are shifted by the header: with 5 courses, position 3 opens
            // courses.get(2), while positions 0 and 6 are the header and the footer.
            intent.putExtra("cid", courses.get(position - 1).getCid());
            startActivity(intent);
        }
    }

    public void goComment(String cid) {
        // Opens AllCommentsActivity for one course, passing its id under the same "cid" extra key
        // that the detail screen uses.
        Intent intent = new Intent(getActivity(), AllCommentsActivity.class);
        intent.putExtra("cid", cid);
        startActivity(intent);
    }

    @Override
    public void onLoadMore() {
        // The page number moves forward; a failed page steps it back, and onRefresh resets it to 1.
        pageNum++;
        // Example: after a refresh pageNum is 1, so this asks for page 2; if that fails it drops
        // back to 1, and the next load-more asks for page 2 again.
        homeModel.getCourse(pageNum);
    }

    @Override
    public void onRefresh() {
        pageNum = 1;
        // isFirstLoad is cleared here, so any later onRefresh, including one after a city change,
        // runs with shouldUpdateStu true.
        if (isFirstLoad == true) {
            shouldUpdateStu = false;
            isFirstLoad = false;
        } else {
            shouldUpdateStu = true;
        }

        homeModel.getCourse(pageNum);
    }

}
