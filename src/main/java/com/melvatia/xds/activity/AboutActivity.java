/*
 * Shows the about screen: a title bar and a text view whose web addresses are turned into tappable
 * links. onCreate must request the no-title feature before super and injection, because the window
 * feature has to be set before the content is set. ViewUtils then binds the annotated views and
 * the click handler, so initialView can use them. The single click method sends the back bar to
 * finish and the agreement label to AgreementActivity.
 */
package com.melvatia.xds.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.melvatia.xds.R;

@ContentView(R.layout.activity_about)
public class AboutActivity extends Activity {

    @ViewInject(R.id.tv_top_bar_title)
    private TextView tvTopBarTitle;
    @ViewInject(R.id.tv_about_us)
    private TextView tvAbout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        initialView();
    }

    private void initialView() {
        // The auto-link mask finds web addresses in the text, and LinkMovementMethod makes those
        // links respond to taps instead of being plain text.
        tvAbout.setAutoLinkMask(Linkify.WEB_URLS);
        tvAbout.setMovementMethod(LinkMovementMethod.getInstance());
        tvTopBarTitle.setText(R.string.title_about);
    }

    @OnClick(value = { R.id.rl_top_bar_back, R.id.tv_agreement })
    public void click(View view) {
        switch (view.getId()) {
        case R.id.tv_agreement:
            goAgreement();
            break;
        case R.id.rl_top_bar_back:
            goBack();
            break;
        default:
            break;
        }
    }

    private void goAgreement() {
        Intent intent = new Intent(this, AgreementActivity.class);
        startActivity(intent);
    }

    private void goBack() {
        finish();
    }

}
