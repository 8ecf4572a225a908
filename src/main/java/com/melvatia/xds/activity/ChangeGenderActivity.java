/*
 * Lets the user choose between the male and female strings and returns the choice to the caller if
 * it changed. Both labels are read from resources at start, and setGender keeps the two check
 * images in step with currentGender. The starting value comes from the intent's gender extra,
 * which must be present, and any value other than the female string is treated as male.
 */
package com.melvatia.xds.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.melvatia.xds.R;

@ContentView(R.layout.activity_change_gender)
public class ChangeGenderActivity extends Activity {

    @ViewInject(R.id.tv_top_bar_title)
    private TextView tvTopBarTitle;
    @ViewInject(R.id.iv_male_check)
    private ImageView ivMaleCheck;
    @ViewInject(R.id.iv_female_check)
    private ImageView ivFeMaleCheck;
    /**
     * Always equal to male or female once initialView has run, because only setGender assigns it.
     */
    private String currentGender;
    private String initialGender;
    private String male;
    private String female;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        initialView();
    }

    private void initialView() {
        tvTopBarTitle.setText(R.string.title_gender);
        initialGender = getIntent().getExtras().getString("gender");
        Resources r = getResources();
        male = r.getString(R.string.male);
        female = r.getString(R.string.female);
        // Anything that is not exactly the female text starts as male. In that case initialGender
        // differs from currentGender, so submitting without a tap still returns male.
        if (initialGender.equals(female)) {
            setGender(female);
        } else {
            setGender(male);
        }
    }

    @OnClick(value = { R.id.rl_top_bar_back, R.id.btn_submit, R.id.rl_male_bar,
            R.id.rl_female_bar })
    public void click(View view) {
        switch (view.getId()) {
        case R.id.rl_male_bar:
            selectGender(male);
            break;
        case R.id.rl_female_bar:
            selectGender(female);
            break;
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

    private void selectGender(String gender) {
        // Tapping the row that is already checked skips the redraw.
        if (!gender.equals(currentGender)) {
            setGender(gender);
        }
    }

    private void setGender(String gender) {
        // Exactly one check is visible; the other is GONE, so it takes no space in the layout.
        if (gender.equals(male)) {
            ivMaleCheck.setVisibility(View.VISIBLE);
            ivFeMaleCheck.setVisibility(View.GONE);
        } else {
            ivMaleCheck.setVisibility(View.GONE);
            ivFeMaleCheck.setVisibility(View.VISIBLE);
        }
        currentGender = gender;
    }

    private void saveChange() {
        // Compares with the original extra, not the value it was mapped to at start. An unchanged
        // pick sets no result, so the caller sees a cancel.
        if (!currentGender.equals(initialGender)) {
            Intent data = new Intent();
            data.putExtra("gender", currentGender);
            setResult(RESULT_OK, data);
        }
        finish();
    }

    private void goBack() {
        finish();
    }

}
