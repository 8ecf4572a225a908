package com.melvatia.xds.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.melvatia.xds.R;
import com.melvatia.xds.activity.LoginActivity;
import com.melvatia.xds.activity.MyCollectionsActivity;
import com.melvatia.xds.activity.MyCommentsActivity;
import com.melvatia.xds.activity.MyMessagesActivity;
import com.melvatia.xds.activity.MyOrdersActivity;
import com.melvatia.xds.activity.MyPointsActivity;
import com.melvatia.xds.activity.MyWalletActivity;
import com.melvatia.xds.activity.SettingActivity;
import com.melvatia.xds.activity.UserinfoActivity;
import com.melvatia.xds.base.BaseResult;
import com.melvatia.xds.bean.AccessToken;
import com.melvatia.xds.bean.PushMessage;
import com.melvatia.xds.bean.Userinfo;
import com.melvatia.xds.bean.UserinfoResult;
import com.melvatia.xds.model.MeModel;
import com.melvatia.xds.sharedpreferences.UserinfoKeeper;
import com.melvatia.xds.tool.NetworkState;
import com.melvatia.xds.utils.Logger;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

public class MeFragment extends Fragment {

    public final static String TAG = "MeFragment";

    public final static int REQUEST_LOGIN = 0;
    public final static int REQUEST_USERINFO = 0;

    private View rootView;

    @ViewInject(R.id.civ_me_image)
    private CircleImageView civPortrait;
    @ViewInject(R.id.tv_me_username)
    private TextView tvUsername;
    @ViewInject(R.id.btn_me_login)
    private Button btnLogin;

    @ViewInject(R.id.red_point_message)
    private View redPointMessage;
    @ViewInject(R.id.red_point_order)
    private View redPointOrder;
    @ViewInject(R.id.red_point_wallet)
    private View redPointWallet;

    private MeModel meModel;
    private boolean isLogin = false;
    private boolean isFirst = true;
    private DbUtils msgDb;
    private List<PushMessage> messages = new ArrayList<PushMessage>();
    private boolean hasNormalMsg = false;
    private boolean hasOrderMsg = false;
    private boolean hasWalletMsg = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater
                    .inflate(R.layout.fragment_me, container, false);
            ViewUtils.inject(this, rootView);
            meModel = new MeModel(getActivity(), this);
            initialView();
            EventBus.getDefault().register(this);
            isLogin = checkLogin();
        }
        return rootView;
    }

    private void initialView() {
    }

    @Override
    public void onResume() {
        Logger.e(TAG, "onResume");
        if (isFirst) {
            initialUserinfo();
            isFirst = false;
        } else {
            boolean loginStatus = checkLogin();
            if (loginStatus != isLogin) {
                isLogin = loginStatus;
                initialUserinfo();
            }
        }
        showMessage();
        super.onResume();
    }

    private void initialUserinfo() {
        //获取是否登录，判断显示登录或者用户信息
        if (isLogin) {
            btnLogin.setVisibility(View.GONE);
            civPortrait.setClickable(true);
            tvUsername.setVisibility(View.VISIBLE);

            Userinfo userinfo = UserinfoKeeper.getUserinfo(getActivity());
            if (userinfo == null) {
                getUserinfoByHttp();
            } else {
                showUserinfo(userinfo);
            }
        } else {
            btnLogin.setVisibility(View.VISIBLE);
            civPortrait.setClickable(false);
            civPortrait.setImageResource(R.drawable.default_head);
            tvUsername.setVisibility(View.GONE);
        }

    }

    private void getUserinfoByHttp() {
        meModel.getUserinfo();
    }

    @OnClick({R.id.btn_me_login, R.id.rl_me_collection, R.id.rl_me_order,
            R.id.rl_me_wallet, R.id.rl_me_integral, R.id.rl_me_comment,
            R.id.rl_me_setting, R.id.rl_me_message, R.id.civ_me_image })
    public void click(View v) {
        switch (v.getId()) {
        case R.id.civ_me_image:
            goUserinfo();
            break;
        case R.id.btn_me_login:
            goLogin();
            break;
        case R.id.rl_me_collection:
            goCollections();
            break;
        case R.id.rl_me_order:
            goOrders();
            break;
        case R.id.rl_me_wallet:
            goWallet();
            break;
        case R.id.rl_me_integral:
            goPoints();
            break;
        case R.id.rl_me_comment:
            goComments();
            break;
        case R.id.rl_me_setting:
            goSetting();
            break;
        case R.id.rl_me_message:
            goMessages();
            break;
        default:
            break;
        }
    }

    private boolean checkLogin() {
        AccessToken aToken = AccessToken.getInstance(getActivity());
        return aToken != null && aToken.isLogedIn();
    }

    public void handleGetUserinfoResult(boolean getDataSucceed, BaseResult result) {
        if (getDataSucceed) {
            Userinfo userinfo = ((UserinfoResult) result).getResult();
            showUserinfo(userinfo);
        }
    }

    private void showUserinfo(Userinfo userinfo) {
        if (tvUsername.isShown()) {
            tvUsername.setText(userinfo.getUsername());
            // 显示头像
            showPortrait(userinfo.getImage());
        }
    }

    private void showPortrait(String imageUrl) {
        if (imageUrl != null) {
            meModel.getPortrait(imageUrl);
        }
    }

    private void goLogin() {
        if (!NetworkState.getInstance(getActivity()).isConneted()) {
            Toast.makeText(getActivity(), R.string.remind_lose_connect,
                    Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
        }

    }

    private void goUserinfo() {
        Intent intent = new Intent(getActivity(), UserinfoActivity.class);
        startActivityForResult(intent, REQUEST_USERINFO);
    }

    private void goCollections() {
        if (!NetworkState.getInstance(getActivity()).isConneted()) {
            Toast.makeText(getActivity(), R.string.remind_lose_connect,
                    Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(getActivity(),
                    MyCollectionsActivity.class);
            startActivity(intent);
        }
    }

    private void goOrders() {
        if (!NetworkState.getInstance(getActivity()).isConneted()) {
            Toast.makeText(getActivity(), R.string.remind_lose_connect,
                    Toast.LENGTH_SHORT).show();
        } else if (!isLogin) {
            goLogin();
        } else {
            if (hasOrderMsg) {
                for (Iterator<PushMessage> iterator = messages.iterator(); iterator.hasNext();) {
                    PushMessage message = iterator.next();
                    if (message.getType().equals("order")) {
                        try {
                            msgDb.delete(message);
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                        iterator.remove();
                        redPointOrder.setVisibility(View.GONE);
                        hasOrderMsg &= false;
                    }
                }
                checkMeRedPoint();
            }
            Intent intent = new Intent(getActivity(), MyOrdersActivity.class);
            startActivity(intent);
        }
    }

    private void goWallet() {
        if (!NetworkState.getInstance(getActivity()).isConneted()) {
            Toast.makeText(getActivity(), R.string.remind_lose_connect,
                    Toast.LENGTH_SHORT).show();
        } else if (!isLogin) {
            goLogin();
        } else {
            if (hasWalletMsg) {
                for (Iterator<PushMessage> iterator = messages.iterator(); iterator.hasNext();) {
                    PushMessage message = iterator.next();
                    if (message.getType().equals("wallet")) {
                        try {
                            msgDb.delete(message);
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                        iterator.remove();
                        redPointWallet.setVisibility(View.GONE);
                        hasWalletMsg &= false;
                    }
                }
                checkMeRedPoint();
            }
            Intent intent = new Intent(getActivity(), MyWalletActivity.class);
            startActivity(intent);
        }
    }

    private void goPoints() {
        if (!NetworkState.getInstance(getActivity()).isConneted()) {
            Toast.makeText(getActivity(), R.string.remind_lose_connect,
                    Toast.LENGTH_SHORT).show();
        } else if (!isLogin) {
            goLogin();
        } else {
            Intent intent = new Intent(getActivity(), MyPointsActivity.class);
            startActivity(intent);
        }
    }

    private void goMessages() {
        if (!NetworkState.getInstance(getActivity()).isConneted()) {
            Toast.makeText(getActivity(), R.string.remind_lose_connect,
                    Toast.LENGTH_SHORT).show();
        } else if (!isLogin) {
            goLogin();
        } else {
            if (hasNormalMsg) {
                for (Iterator<PushMessage> iterator = messages.iterator(); iterator.hasNext();) {
                    PushMessage message = iterator.next();
                    if (message.getType().equals("msg")) {
                        try {
                            msgDb.delete(message);
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                        iterator.remove();
                        redPointMessage.setVisibility(View.GONE);
                        hasNormalMsg &= false;
                    }
                }
                checkMeRedPoint();
            }
            Intent intent = new Intent(getActivity(), MyMessagesActivity.class);
            startActivity(intent);
        }
    }

    private void goComments() {
        if (!NetworkState.getInstance(getActivity()).isConneted()) {
            Toast.makeText(getActivity(), R.string.remind_lose_connect,
                    Toast.LENGTH_SHORT).show();
        } else if (!isLogin) {
            goLogin();
        } else {
            Intent intent = new Intent(getActivity(), MyCommentsActivity.class);
            startActivity(intent);
        }
    }

    private void goSetting() {
        Intent intent = new Intent(getActivity(), SettingActivity.class);
        startActivity(intent);
    }

    public void showPortrait(boolean getDataSucceed, Bitmap bmp) {
        if (getDataSucceed) {
            civPortrait.setImageBitmap(bmp);
        }
    }

    private void showMessage() {
        try {
            msgDb = DbUtils.create(getActivity());
            if (msgDb.findAll(PushMessage.class) != null) {
                messages.clear();
                messages.addAll(msgDb.findAll(PushMessage.class));
                for (PushMessage message : messages) {
                    hasNormalMsg |= message.getType().equals("msg");
                    hasOrderMsg |= message.getType().equals("order");
                    hasWalletMsg |= message.getType().equals("wallet");

                    if (hasNormalMsg) {
                        redPointMessage.setVisibility(View.VISIBLE);
                    }
                    if (hasOrderMsg) {
                        redPointOrder.setVisibility(View.VISIBLE);
                    }
                    if (hasWalletMsg) {
                        redPointWallet.setVisibility(View.VISIBLE);
                    }
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "push_message")
    private void showMessage(List<PushMessage> messages) {
        if (messages != null && messages.size() != 0) {
            this.messages.addAll(messages);
            for (PushMessage message : messages) {
                hasNormalMsg |= message.getType().equals("msg");
                hasOrderMsg |= message.getType().equals("order");
                hasWalletMsg |= message.getType().equals("wallet");

                if (hasNormalMsg) {
                    redPointMessage.setVisibility(View.VISIBLE);
                }
                if (hasOrderMsg) {
                    redPointOrder.setVisibility(View.VISIBLE);
                }
                if (hasWalletMsg) {
                    redPointWallet.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void checkMeRedPoint() {
        if (!hasNormalMsg && !hasOrderMsg && !hasWalletMsg) {
        	EventBus.getDefault().post("null", "hide_red_point");
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_USERINFO && resultCode == UserinfoActivity.RESULT_USERINFO_CHANGED) {
            getUserinfoByHttp();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
