/*
 * Edits the user's nickname in a text field prefilled from the intent's nickname extra and, on
 * submit, checks it and returns it to the caller. Empty or one-character entries show a toast and
 * keep the screen open. An unchanged name just closes without a result, and a new one is returned
 * under the same nickname key with RESULT_OK. Back always closes without a result.
 */
package com.melvatia.xds.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.melvatia.xds.R;

@ContentView(R.layout.activity_change_nickname)
public class ChangeNicknameActivity extends Activity {

    @ViewInject(R.id.tv_top_bar_title)
    private TextView tvTopBarTitle;
    @ViewInject(R.id.et_new_nickname)
    private EditText etNickname;
    private String nickname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        initialView();
    }

    private void initialView() {
        tvTopBarTitle.setText(R.string.title_nickname);
        nickname = getIntent().getExtras().getString("nickname");
        etNickname.setText(nickname);
        // Puts the cursor after the existing text so typing continues it; the extra must be
        // present, since its length is read.
        etNickname.setSelection(nickname.length());
    }

    @OnClick(value = { R.id.rl_top_bar_back, R.id.btn_submit })
    public void click(View view) {
        switch (view.getId()) {
        case R.id.btn_submit:
            saveChange();
            break;
        case R.id.rl_top_bar_back:
            goBack();
            break;
        default:
            break;
        }
    }

    private void saveChange() {
        String newNickname = etNickname.getText().toString();
        // Checks run in order, empty first and then too short, each with its own toast saying the
        // nickname cannot be empty or cannot be shorter than two characters.
        if (TextUtils.isEmpty(newNickname)) {
            Toast.makeText(this, "昵称不能为空", Toast.LENGTH_SHORT).show();
        } else if (newNickname.length() < 2) {
            Toast.makeText(this, "昵称不能少于两个字符", Toast.LENGTH_SHORT).show();
        } else {
            // Entering the same name ends like back, with no result, so the caller only gets
            // RESULT_OK for a real change.
            if (newNickname.equals(nickname)) {
                finish();
            } else {
                Intent data = new Intent();
                data.putExtra("nickname", newNickname);
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        }
    }

    private void goBack() {
        finish();
    }

}
