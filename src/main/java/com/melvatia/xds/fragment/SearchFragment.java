package com.melvatia.xds.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.melvatia.xds.R;
import com.melvatia.xds.activity.CourseDetailActivity;
import com.melvatia.xds.activity.SearchActivity;
import com.melvatia.xds.adapter.HotCourseAdapter;
import com.melvatia.xds.base.BaseResult;
import com.melvatia.xds.bean.Course;
import com.melvatia.xds.bean.CourseResult;
import com.melvatia.xds.model.SearchFragmentModel;
import com.melvatia.xds.tool.NetworkState;

import java.util.ArrayList;
import java.util.List;

public class SearchFragment extends Fragment {

    private View rootView;

    @ViewInject(R.id.lv_hot_courses)
    private ListView lvHotCourses;

    private SearchFragmentModel searchModel;

    private BaseAdapter adapter;
    private List<Course> courses;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.fragment_search, container,
                    false);
            ViewUtils.inject(this, rootView);

            searchModel = new SearchFragmentModel(getActivity(), this);

            initialHotCourse();
        }
        return rootView;
    }

    private void initialHotCourse() {
        searchModel.getHotCourse();
        courses = new ArrayList<Course>();
        adapter = new HotCourseAdapter(getActivity(), courses);
        lvHotCourses.setAdapter(adapter);
    }

    public void showHotCourses(boolean getDataSucceed, BaseResult result) {
        if (getDataSucceed) {
            CourseResult cResult = (CourseResult) result;
            if (cResult.getResult() != null && cResult.getResult().size() > 0) {
                courses.clear();
                courses.addAll(cResult.getResult());
                adapter.notifyDataSetChanged();
            } else {
                courses.clear();
                adapter.notifyDataSetChanged();
            }
        }
    }

    public void refreshHotCourses() {
        searchModel.getHotCourse();
    }

    @OnClick(R.id.ll_search_button)
    public void click(View v) {
        switch (v.getId()) {
        case R.id.ll_search_button:
            goSearch();
            break;
        default:
            break;
        }
    }

    @OnItemClick(R.id.lv_hot_courses)
    public void itemClick(AdapterView<?> parent, View view, int position,
            long id) {
        Intent intent = new Intent(getActivity(), CourseDetailActivity.class);
        intent.putExtra("cid", courses.get(position).getCid());
        startActivity(intent);
    }

    private void goSearch() {
        if (!NetworkState.getInstance(getActivity()).isConneted()) {
            Toast.makeText(getActivity(), R.string.remind_lose_connect,
                    Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(getActivity(), SearchActivity.class);
            startActivity(intent);
        }
    }

}
