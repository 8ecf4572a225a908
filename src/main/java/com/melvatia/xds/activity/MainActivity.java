/*
 * Hosts three fragments in a ViewPager under a custom bottom tab bar, shows a red dot on the last
 * tab when stored or pushed messages exist, checks for an app update, and uploads the device
 * token. currentIndex is shared by tab clicks and the page-change listener, and switchTab reads it
 * as the tab to turn off, so it must run before currentIndex is updated. The activity is
 * registered with EventBus from onCreate to onDestroy and receives the "uploadDeviceToken",
 * "push_message" and "hide_red_point" tags in that time. Back must be pressed twice within 2000 ms
 * to finish.
 */
package com.melvatia.xds.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.melvatia.xds.R;
import com.melvatia.xds.adapter.MyFragmentPagerAdapter;
import com.melvatia.xds.base.BaseResult;
import com.melvatia.xds.bean.AccessToken;
import com.melvatia.xds.bean.PushMessage;
import com.melvatia.xds.fragment.HomeFragment;
import com.melvatia.xds.fragment.MeFragment;
import com.melvatia.xds.fragment.SearchFragment;
import com.melvatia.xds.http.URLUtils;
import com.melvatia.xds.sharedpreferences.AccessTokenKeeper;
import com.melvatia.xds.sharedpreferences.DeviceTokenKeeper;
import com.melvatia.xds.task.HttpTask;
import com.melvatia.xds.task.UpdateDeviceTokenTask;
import com.melvatia.xds.utils.Logger;
import com.melvatia.xds.utils.VersionUpdateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

@ContentView(R.layout.activity_main)
@SuppressLint("NewApi")
public class MainActivity extends FragmentActivity {

	public static final String TAG = "MainActivity";
	/**
	 * Time of the last back press that showed the exit toast; it starts at 0, so the first press
	 * always toasts.
	 */
	private long mExitTime;

	// 首页标签
	@ViewInject(R.id.iv_main_home)
	private ImageView ivTabHome;
	@ViewInject(R.id.iv_main_search)
	private ImageView ivTabSearch;
	@ViewInject(R.id.iv_main_me)
	private ImageView ivTabMe;
	@ViewInject(R.id.tv_main_home)
	private TextView tvTabHome;
	@ViewInject(R.id.tv_main_search)
	private TextView tvTabSearch;
	@ViewInject(R.id.tv_main_me)
	private TextView tvTabMe;

	// 首页 viewPager
	@ViewInject(R.id.vp_main)
	private ViewPager viewPager;
	/**
	 * Kept so refreshHotCourses can reach the fragment at index 1.
	 */
	private List<Fragment> fragments;

	private List<ImageView> tabImages = new ArrayList<ImageView>();
	private List<TextView> tabTitles = new ArrayList<TextView>();

	// 记录当前页面索引值,默认为零，即第一页
	private int currentIndex = 0;

	@ViewInject(R.id.red_point_me)
	private View redPointMe;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		// Registering before updateDeviceToken lets later "uploadDeviceToken" events reach this
		// activity until onDestroy unregisters it.
		EventBus.getDefault().register(this);
		initial();
		versionUpdate();
		// false uploads only if the flag for the current login state is not yet set.
		updateDeviceToken(false);
	}

	/**
	 * 初始化界面数据
	 */
	private void initial() {
		initView();
		initialFragment();
	}
	
	private void initView() {
		// All stored PushMessage rows are read only to test for any; a non-empty result shows the
		// red dot, and a DbException is printed and leaves the dot as laid out.
		DbUtils msgDb = DbUtils.create(this);
		List<PushMessage> messages;
		try {
			messages = msgDb.findAll(PushMessage.class);
			if (messages != null && messages.size() != 0) {
				Logger.e(TAG, messages.size() + "");
				redPointMe.setVisibility(View.VISIBLE);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 上传 DeviceToken (每次登陆状态改变上传,启动app时上传)
	 * 
	 */
	@Subscriber(tag = "uploadDeviceToken")
	private void updateDeviceToken(boolean shouldRewrite) {
		// Also runs for each "uploadDeviceToken" event, whose payload is the shouldRewrite flag.
		// Without an access token or a device token nothing is sent and no flag is written, so the
		// next call tries again.
		AccessToken aToken = AccessTokenKeeper.getAccessToken(this);
		if (aToken == null) {
			Logger.d(TAG, "没有认证信息");
		} else {
			// Final because the callback below uses it to choose which flag to set.
			final boolean isLogin = aToken.isLogedIn();
			// Upload when forced, or when the flag for the current state is unset; e.g. logged in
			// with isUpdatedLogin false uploads, and success writes that flag, so a later call
			// with false only logs.
			if (shouldRewrite
					|| (!isLogin && !DeviceTokenKeeper
							.isUpdatedNotLogin(MainActivity.this))
					|| (isLogin && !DeviceTokenKeeper
							.isUpdatedLogin(MainActivity.this))) {
				String deviceToken = DeviceTokenKeeper
						.getDeviceToken(MainActivity.this);
				if (TextUtils.isEmpty(deviceToken)) {
					Logger.d(TAG, "deviceToken 没有获得");
				} else {
					Map<String, String> params = new HashMap<String, String>();
					params.put("devicetoken", deviceToken);
					params.put("source", "2");
					String url = URLUtils.uploadDeviceToken(aToken);

					new UpdateDeviceTokenTask(this) {
						@Override
						public void handleUpdateResult(boolean getDataSucceed,
								BaseResult result) {
							if (getDataSucceed) {
								if (isLogin) {
									DeviceTokenKeeper.writeUpdatedLogin(
											MainActivity.this, true);
								} else {
									DeviceTokenKeeper.writeUpdatedNotLogin(
											MainActivity.this, true);
								}
							} else {
								Logger.e(TAG, result.getMessage());
							}
						}
					}.execute(HttpTask.METHOD_POST, params, url);
				}
			} else {
				Logger.d(TAG, "deviceToken 已上传");
			}
		}
	}

	/**
	 * 版本检查更新
	 */
	private void versionUpdate() {
		// The update flow starts only when checkLatestVersion returns false.
		if (!VersionUpdateUtils.checkLatestVersion(this)) {
			VersionUpdateUtils.update(this);
		}
	}

	private void initialFragment() {
		fragments = new ArrayList<Fragment>();
		fragments.add(new HomeFragment());
		fragments.add(new SearchFragment());
		fragments.add(new MeFragment());

		viewPager.setAdapter(new MyFragmentPagerAdapter(
				getSupportFragmentManager(), fragments));
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		// Page 0 matches the initial currentIndex of 0.
		viewPager.setCurrentItem(0);
		// List order must match fragment order: index 0 home, 1 search, 2 me, as switchTab and
		// refreshHotCourses rely on it.
		tabImages.add(ivTabHome);
		tabImages.add(ivTabSearch);
		tabImages.add(ivTabMe);

		tabTitles.add(tvTabHome);
		tabTitles.add(tvTabSearch);
		tabTitles.add(tvTabMe);
	}

	@OnClick({ R.id.rl_main_home, R.id.rl_main_me, R.id.rl_main_search })
	public void click(View v) {
		// If the pager reports the new page through onPageSelected first, changeTabTitle has
		// already updated currentIndex and the switchTab call here changes nothing; tapping the
		// active tab also changes nothing, since switchTab with the current index returns early.
		switch (v.getId()) {
		case R.id.rl_main_home:
			if (currentIndex != 0) {
				viewPager.setCurrentItem(0);
			}
			switchTab(0);
			currentIndex = 0;
			break;
		case R.id.rl_main_search:
			if (currentIndex != 1) {
				viewPager.setCurrentItem(1);
			}
			switchTab(1);
			currentIndex = 1;
			break;
		case R.id.rl_main_me:
			if (currentIndex != 2) {
				viewPager.setCurrentItem(2);
			}
			switchTab(2);
			currentIndex = 2;
			break;
		default:
			break;
		}
	}

	public class MyOnPageChangeListener implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			changeTabTitle(position);
		}

		private void changeTabTitle(int index) {
			// Skips repeated selections of the current page.
			if (currentIndex != index) {
				switchTab(index);
				currentIndex = index;
			}
		}

	}

	/**
	 * 切换标签
	 * 
	 * @param tabIndexToTurnOn
	 */
	private void switchTab(int tabIndexToTurnOn) {
		// Turns off only the tab at currentIndex and turns on the requested one; e.g. currentIndex
		// 1 and switchTab(0) sets tab 1 to search_off with dark_green and tab 0 to home_on with
		// standard_green. A requested index equal to currentIndex, or outside 0 to 2, changes
		// nothing.
		int colorOn = getResources().getColor(R.color.standard_green);
		int colorOff = getResources().getColor(R.color.dark_green);
		switch (tabIndexToTurnOn) {
		case 0:
			if (currentIndex == 1) {
				tabImages.get(1).setImageResource(R.drawable.search_off);
				tabTitles.get(1).setTextColor(colorOff);
			} else if (currentIndex == 2) {
				tabImages.get(2).setImageResource(R.drawable.me_off);
				tabTitles.get(2).setTextColor(colorOff);
			} else {
				break;
			}
			tabImages.get(0).setImageResource(R.drawable.home_on);
			tabTitles.get(0).setTextColor(colorOn);
			break;
		case 1:
			if (currentIndex == 0) {
				tabImages.get(0).setImageResource(R.drawable.home_off);
				tabTitles.get(0).setTextColor(colorOff);
			} else if (currentIndex == 2) {
				tabImages.get(2).setImageResource(R.drawable.me_off);
				tabTitles.get(2).setTextColor(colorOff);
			} else {
				break;
			}
			tabImages.get(1).setImageResource(R.drawable.search_on);
			tabTitles.get(1).setTextColor(colorOn);
			break;
		case 2:
			if (currentIndex == 0) {
				tabImages.get(0).setImageResource(R.drawable.home_off);
				tabTitles.get(0).setTextColor(colorOff);
			} else if (currentIndex == 1) {
				tabImages.get(1).setImageResource(R.drawable.search_off);
				tabTitles.get(1).setTextColor(colorOff);
			} else {
				break;
			}
			tabImages.get(2).setImageResource(R.drawable.me_on);
			tabTitles.get(2).setTextColor(colorOn);
			break;
		default:
			break;
		}
	}
	
	@Subscriber(mode = ThreadMode.MAIN, tag = "push_message")
	private void showMessage(List<PushMessage> unreadMessages) {
		// The message list is not read; any "push_message" event shows the dot.
		redPointMe.setVisibility(View.VISIBLE);
	}
	
	@Subscriber(mode = ThreadMode.MAIN, tag = "hide_red_point")
	private void hideRedPoint(String pa) {
		// The string payload is ignored.
		redPointMe.setVisibility(View.GONE);
	}
	
	public void refreshHotCourses() {
		((SearchFragment)fragments.get(1)).refreshHotCourses();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// A first press at time t toasts and records t; a press at t+1500 finishes, while one
			// at t+2500 toasts again and resets the time.
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				Toast.makeText(this,
						getResources().getString(R.string.toast4user_exit),
						Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();

			} else {
				finish();
			}
			// Back is consumed in both branches, so the default back handling never runs.
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

}
