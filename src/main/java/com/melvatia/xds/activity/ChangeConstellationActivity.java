/*
 * Lets the user pick one of twelve constellations from a fixed set of rows and returns the choice
 * to the caller. Each row is a layout holding a label and a check image. initialView fills the
 * labels from string resources and gathers the check images into a list in the same order as the
 * resource array, so one index names a row, its string and its check. The name passed in the
 * launching intent selects the starting row, taps move the single check mark, and submit returns
 * the chosen name only when it differs from the starting one.
 */
package com.melvatia.xds.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.melvatia.xds.R;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_change_constellation)
public class ChangeConstellationActivity extends Activity {

    @ViewInject(R.id.tv_top_bar_title)
    private TextView tvTopBarTitle;
    @ViewInject(R.id.constellation_capricorn)
    private RelativeLayout rlCapricornBar;
    @ViewInject(R.id.constellation_aquarius)
    private RelativeLayout rlAquariusBar;
    @ViewInject(R.id.constellation_pisces)
    private RelativeLayout rlPiscesBar;
    @ViewInject(R.id.constellation_aries)
    private RelativeLayout rlAriesBar;
    @ViewInject(R.id.constellation_taurus)
    private RelativeLayout rlTaurusBar;
    @ViewInject(R.id.constellation_gemini)
    private RelativeLayout rlGeminiBar;
    @ViewInject(R.id.constellation_cancer)
    private RelativeLayout rlCancerBar;
    @ViewInject(R.id.constellation_leo)
    private RelativeLayout rlLeoBar;
    @ViewInject(R.id.constellation_virgo)
    private RelativeLayout rlVirgoBar;
    @ViewInject(R.id.constellation_libra)
    private RelativeLayout rlLibraBar;
    @ViewInject(R.id.constellation_scorpio)
    private RelativeLayout rlScorpioBar;
    @ViewInject(R.id.constellation_sagittarius)
    private RelativeLayout rlSagittariusBar;
    private TextView tvCapricorn;
    private TextView tvAquarius;
    private TextView tvPisces;
    private TextView tvAries;
    private TextView tvTaurus;
    private TextView tvGemini;
    private TextView tvCancer;
    private TextView tvLeo;
    private TextView tvVirgo;
    private TextView tvLibra;
    private TextView tvScorpio;
    private TextView tvSagittarius;
    private ImageView ivCapricornCheck;
    private ImageView ivAquariusCheck;
    private ImageView ivPiscesCheck;
    private ImageView ivAriesCheck;
    private ImageView ivTaurusCheck;
    private ImageView ivGeminiCheck;
    private ImageView ivCancerCheck;
    private ImageView ivLeoCheck;
    private ImageView ivVirgoCheck;
    private ImageView ivLibraCheck;
    private ImageView ivScorpioCheck;
    private ImageView ivSagittariusCheck;
    /**
     * Check images in row order, from index 0 for Capricorn to 11 for Sagittarius. This list must
     * stay aligned with constellationNameIds and with the indexes in the click switch.
     */
    private List<ImageView> constellationChecks = new ArrayList<ImageView>();
    /**
     * String resource ids, not the names themselves, for the twelve rows in the same order. Both
     * the labels and the name comparisons go through these ids.
     */
    private int[] constellationNameIds = new int[12];
    /**
     * Index of the row whose check is turned on; selectConstellation keeps exactly one row marked
     * as current.
     */
    private int currentIndex;
    /**
     * Name passed in by the caller. It is compared with the row names both to pick the starting
     * row and to decide whether saving has anything to return.
     */
    private String initialConstellation = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        initialView();
    }

    private void initialView() {
        tvTopBarTitle.setText(R.string.title_constellation);
        // The order written here is the index order used everywhere else. Adding or reordering a
        // row means changing this array, the list additions below and the cases in click together.
        constellationNameIds[0] = R.string.constellation_capricorn;
        constellationNameIds[1] = R.string.constellation_aquarius;
        constellationNameIds[2] = R.string.constellation_pisces;
        constellationNameIds[3] = R.string.constellation_aries;
        constellationNameIds[4] = R.string.constellation_taurus;
        constellationNameIds[5] = R.string.constellation_gemini;
        constellationNameIds[6] = R.string.constellation_cancer;
        constellationNameIds[7] = R.string.constellation_leo;
        constellationNameIds[8] = R.string.constellation_virgo;
        constellationNameIds[9] = R.string.constellation_libra;
        constellationNameIds[10] = R.string.constellation_scorpio;
        constellationNameIds[11] = R.string.constellation_sagittarius;
        // Every row reuses the same inner ids, so each lookup is scoped to its own row view; a
        // lookup on the activity would find the same first match each time.
        tvCapricorn = (TextView) rlCapricornBar
                .findViewById(R.id.tv_constellation);
        tvCapricorn.setText(constellationNameIds[0]);
        ivCapricornCheck = (ImageView) rlCapricornBar
                .findViewById(R.id.iv_constellation_check);
        // Each check is added right after its label is set, which keeps list position equal to
        // array position.
        constellationChecks.add(ivCapricornCheck);
        tvAquarius = (TextView) rlAquariusBar
                .findViewById(R.id.tv_constellation);
        tvAquarius.setText(constellationNameIds[1]);
        ivAquariusCheck = (ImageView) rlAquariusBar
                .findViewById(R.id.iv_constellation_check);
        constellationChecks.add(ivAquariusCheck);
        tvPisces = (TextView) rlPiscesBar.findViewById(R.id.tv_constellation);
        tvPisces.setText(constellationNameIds[2]);
        ivPiscesCheck = (ImageView) rlPiscesBar
                .findViewById(R.id.iv_constellation_check);
        constellationChecks.add(ivPiscesCheck);
        tvAries = (TextView) rlAriesBar.findViewById(R.id.tv_constellation);
        tvAries.setText(constellationNameIds[3]);
        ivAriesCheck = (ImageView) rlAriesBar
                .findViewById(R.id.iv_constellation_check);
        constellationChecks.add(ivAriesCheck);
        tvTaurus = (TextView) rlTaurusBar.findViewById(R.id.tv_constellation);
        tvTaurus.setText(constellationNameIds[4]);
        ivTaurusCheck = (ImageView) rlTaurusBar
                .findViewById(R.id.iv_constellation_check);
        constellationChecks.add(ivTaurusCheck);
        tvGemini = (TextView) rlGeminiBar.findViewById(R.id.tv_constellation);
        tvGemini.setText(constellationNameIds[5]);
        ivGeminiCheck = (ImageView) rlGeminiBar
                .findViewById(R.id.iv_constellation_check);
        constellationChecks.add(ivGeminiCheck);
        tvCancer = (TextView) rlCancerBar.findViewById(R.id.tv_constellation);
        tvCancer.setText(constellationNameIds[6]);
        ivCancerCheck = (ImageView) rlCancerBar
                .findViewById(R.id.iv_constellation_check);
        constellationChecks.add(ivCancerCheck);
        tvLeo = (TextView) rlLeoBar.findViewById(R.id.tv_constellation);
        tvLeo.setText(constellationNameIds[7]);
        ivLeoCheck = (ImageView) rlLeoBar
                .findViewById(R.id.iv_constellation_check);
        constellationChecks.add(ivLeoCheck);
        tvVirgo = (TextView) rlVirgoBar.findViewById(R.id.tv_constellation);
        tvVirgo.setText(constellationNameIds[8]);
        ivVirgoCheck = (ImageView) rlVirgoBar
                .findViewById(R.id.iv_constellation_check);
        constellationChecks.add(ivVirgoCheck);
        tvLibra = (TextView) rlLibraBar.findViewById(R.id.tv_constellation);
        tvLibra.setText(constellationNameIds[9]);
        ivLibraCheck = (ImageView) rlLibraBar
                .findViewById(R.id.iv_constellation_check);
        constellationChecks.add(ivLibraCheck);
        tvScorpio = (TextView) rlScorpioBar.findViewById(R.id.tv_constellation);
        tvScorpio.setText(constellationNameIds[10]);
        ivScorpioCheck = (ImageView) rlScorpioBar
                .findViewById(R.id.iv_constellation_check);
        constellationChecks.add(ivScorpioCheck);
        tvSagittarius = (TextView) rlSagittariusBar
                .findViewById(R.id.tv_constellation);
        tvSagittarius.setText(constellationNameIds[11]);
        ivSagittariusCheck = (ImageView) rlSagittariusBar
                .findViewById(R.id.iv_constellation_check);
        constellationChecks.add(ivSagittariusCheck);
        // The launching intent is expected to carry extras with a constellation string, since both
        // are used directly.
        initialConstellation = getIntent().getExtras()
                .getString("constellation");
        Resources r = getResources();
        boolean hasConstellation = false;
        // The comparison is with the resource text, so the caller must pass the name exactly as
        // the app's strings spell it. For example, a value equal to the Leo string turns on check
        // 7 and sets currentIndex to 7.
        for (int i = 0; i < constellationNameIds.length; i++) {
            if (initialConstellation.equals(r
                    .getString(constellationNameIds[i]))) {
                constellationChecks.get(i).setImageResource(
                        R.drawable.select_on);
                currentIndex = i;
                hasConstellation = true;
                break;
            }
        }
        // A name matching no row falls back to Capricorn at index 0, so some row always starts
        // checked; saving without a tap then returns Capricorn, because it differs from the passed
        // name.
        if (!hasConstellation) {
            constellationChecks.get(0).setImageResource(R.drawable.select_on);
            currentIndex = 0;
        }
    }

    @OnClick(value = { R.id.rl_top_bar_back, R.id.btn_submit,
            R.id.constellation_capricorn, R.id.constellation_aquarius,
            R.id.constellation_pisces, R.id.constellation_aries,
            R.id.constellation_taurus, R.id.constellation_gemini,
            R.id.constellation_cancer, R.id.constellation_leo,
            R.id.constellation_virgo, R.id.constellation_libra,
            R.id.constellation_scorpio, R.id.constellation_sagittarius })
    public void click(View view) {
        // Row ids map to the fixed indexes 0 to 11 set up in initialView; submit and back are the
        // only cases that are not rows.
        switch (view.getId()) {
        case R.id.constellation_capricorn:
            selectConstellation(0);
            break;
        case R.id.constellation_aquarius:
            selectConstellation(1);
            break;
        case R.id.constellation_pisces:
            selectConstellation(2);
            break;
        case R.id.constellation_aries:
            selectConstellation(3);
            break;
        case R.id.constellation_taurus:
            selectConstellation(4);
            break;
        case R.id.constellation_gemini:
            selectConstellation(5);
            break;
        case R.id.constellation_cancer:
            selectConstellation(6);
            break;
        case R.id.constellation_leo:
            selectConstellation(7);
            break;
        case R.id.constellation_virgo:
            selectConstellation(8);
            break;
        case R.id.constellation_libra:
            selectConstellation(9);
            break;
        case R.id.constellation_scorpio:
            selectConstellation(10);
            break;
        case R.id.constellation_sagittarius:
            selectConstellation(11);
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

    /**
     * Moves the single check: the new row is turned on, then the old one is turned off, and
     * tapping the row already checked does nothing. For example, with Leo checked (7), tapping
     * Aries calls selectConstellation(3), which turns on 3, turns off 7 and stores 3.
     */
    private void selectConstellation(int index) {
        if (index != currentIndex) {
            constellationChecks.get(index).setImageResource(R.drawable.select_on);
            constellationChecks.get(currentIndex).setImageResource(
                    R.drawable.select_off);
            currentIndex = index;
        }
    }

    /**
     * Turns the checked index back into its string, so the caller receives the display name rather
     * than an index.
     */
    private void saveChange() {
        String newConstellation = getResources().getString(
                constellationNameIds[currentIndex]);
        // If the pick matches the starting name no result is set, so the caller gets the default
        // canceled result, the same as pressing back.
        if (!newConstellation.equals(initialConstellation)) {
            Intent data = new Intent();
            data.putExtra("constellation", newConstellation);
            setResult(RESULT_OK, data);
        }
        finish();
    }

    /**
     * Back leaves without setting a result, dropping any selection made on this screen.
     */
    private void goBack() {
        finish();
    }

}
