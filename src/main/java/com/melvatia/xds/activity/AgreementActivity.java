/*
 * Shows the agreement text under a titled top bar, and its only action is going back. As on the
 * about screen, the no-title request comes before super and injection, and injection binds the
 * views and the click handler before initialView sets the title and the link handling.
 */
package com.melvatia.xds.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.melvatia.xds.R;

@ContentView(R.layout.activity_agreement)
public class AgreementActivity extends Activity {

    @ViewInject(R.id.tv_top_bar_title)
    private TextView tvTopBarTitle;
    @ViewInject(R.id.tv_agreement_content)
    private TextView tvAgreement;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        initialView();
    }

    @OnClick(value = { R.id.rl_top_bar_back })
    public void click(View view) {
        switch (view.getId()) {
        case R.id.rl_top_bar_back:
            goBack();
            break;
        default:
            break;
        }
    }

    private void goBack() {
        finish();
    }

    private void initialView() {
        tvTopBarTitle.setText(R.string.title_agreement);
        // No auto-link mask is set here, so only links already present in the agreement text
        // become tappable through this movement method.
        tvAgreement.setMovementMethod(LinkMovementMethod.getInstance());
    }

}
