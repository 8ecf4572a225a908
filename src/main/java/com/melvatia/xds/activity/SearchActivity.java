/*
 * Search entry screen that asks SearchActivityModel for hot words as soon as it is created.
 * showHotWords lays the returned words out as tappable chips in rows inside llHotWords. Submitting
 * the keyword field opens SearchResultActivity with the keyword as the keyWord extra. Tapping a
 * chip fills the field first and then does the same. Each chip gets a width of 1 to 4 units by
 * text length, and rows are packed so that no row holds more than 4 units.
 */
package com.melvatia.xds.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.melvatia.xds.R;
import com.melvatia.xds.base.BaseResult;
import com.melvatia.xds.bean.HotWordsResult;
import com.melvatia.xds.bean.HotWordsResult.HotWord;
import com.melvatia.xds.model.SearchActivityModel;
import com.melvatia.xds.utils.Logger;
import com.melvatia.xds.utils.ScreenUtils;

import java.util.List;

@ContentView(R.layout.activity_search)
public class SearchActivity extends Activity {

	@ViewInject(R.id.tv_top_bar_title)
	private TextView tvTopBarTitle;
	@ViewInject(R.id.et_search_keyword)
	private EditText etKeyWord;
	@ViewInject(R.id.ll_search_hot_words)
	private LinearLayout llHotWords;
	private SearchActivityModel searchModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		searchModel = new SearchActivityModel(this);
		initial();
		// Results come back through showHotWords.
		getFreqWord();
	}

	private void initial() {
		tvTopBarTitle.setText(R.string.title_search_activity);
	}

	private void getFreqWord() {
		searchModel.getFreqWord();
	}
	
	@OnClick({R.id.rl_top_bar_back, R.id.btn_search_submit})
	public void click(View v) {
		switch(v.getId()) {
		case R.id.rl_top_bar_back:
			goBack();
			break;
		case R.id.btn_search_submit:
			goSearchResult();
			break;
		}
	}

	private void goSearchResult() {
		String keyWord = etKeyWord.getText().toString();
		if (TextUtils.isEmpty(keyWord)) {
			Toast.makeText(this, "关键字不能为空", Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent(this, SearchResultActivity.class);
			intent.putExtra("keyWord", keyWord);
			startActivity(intent);
			// The field is cleared after the result screen starts, so coming back shows an empty
			// box.
			etKeyWord.setText("");
		}
	}

	public void showHotWords(boolean getDataSucceed, BaseResult result) {
		// Acts only on success with a non-empty list; a failure or an empty list leaves the
		// hot-word area as it is. The cast expects a HotWordsResult here.
		if (getDataSucceed) {
			HotWordsResult hwResult = (HotWordsResult)result;
			if (hwResult.getResult() != null && hwResult.getResult().size() > 0) {
				doShowHotWords(hwResult.getResult());
			}
		}
	}

	private void doShowHotWords(List<HotWord> hotWords) {

		TextView tv = null;
		LinearLayout llRow = null;
		
		int textColor = getResources().getColor(R.color.dark_gray);
		// getDimension returns pixels while setTextSize takes sp by default, so the dimension is
		// converted back to sp.
		float textSize = ScreenUtils.px2sp(this, getResources().getDimension(R.dimen.font_size_normal));
		LinearLayout.LayoutParams paramsRow = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		paramsRow.setMargins(0, (int)getResources().getDimension(R.dimen.margin_vertical_small), 0, 0);
		LinearLayout.LayoutParams params = null;
		int tvMarginLeft = (int)getResources().getDimension(R.dimen.margin_horizontal);
		
		// rowNum counts the rows started so far; blockSize is the number of units already used in
		// the current row, out of 4.
		int rowNum = 0;
		int blockSize = 0;
		for (final HotWord hw : hotWords) {
			// A new row starts when the previous one was closed with exactly 4 units, and on the
			// first word.
			if (blockSize == 0) {
				rowNum ++;
				llRow = new LinearLayout(this);
			}
			
			final String hwStr = hw.getWord();
			int blockWidth = 0;
			
			tv = new TextView(this);
			tv.setClickable(true);
			tv.setTextColor(textColor);
			tv.setTextSize(textSize);
			tv.setText(hwStr);
			tv.setGravity(Gravity.CENTER);
			tv.setPadding(0, 5, 0, 5);
			Logger.d("hotwords", "===== hot word ==>>" + hwStr);
			tv.setBackgroundResource(R.drawable.btn_ghost_hot_word);
			
			tv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					etKeyWord.setText(hwStr);
					// Puts the cursor at the end and reuses goSearchResult, which also clears the
					// field afterwards.
					etKeyWord.setSelection(hwStr.length());
					goSearchResult();
				}
			});
			
			// Units by length: over 14 chars gives 4, 10–14 gives 3, 5–9 gives 2, 1–4 gives 1;
			// e.g. a 7-char word gets 2. Width 0 with a weight means a row filled to fewer than 4
			// units stretches its chips to fill it.
			int textLength = hwStr.length();
			if (textLength > 14) {

				blockWidth = 4;
				blockSize += blockWidth;
				params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, blockWidth);
				params.setMargins(tvMarginLeft, 0, 0, 0);

			} else if (textLength > 9) {

				blockWidth = 3;
				blockSize += blockWidth;
				params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, blockWidth);
				params.setMargins(tvMarginLeft, 0, 0, 0);

			} else if (textLength > 4) {

				blockWidth = 2;
				blockSize += blockWidth;
				params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, blockWidth);
				params.setMargins(tvMarginLeft, 0, 0, 0);

			} else if (textLength > 0) {

				blockWidth = 1;
				blockSize += blockWidth;
				params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, blockWidth);
				params.setMargins(tvMarginLeft, 0, 0, 0);
			}
			
			// Overflow: the row is attached without this word, and the word opens a new row. E.g.
			// 3 units plus a 2-unit word makes 5, so the row of 3 closes and the new row starts at
			// 2.
			if (blockSize > 4) {
				// Only the first row is attached without the top margin held in paramsRow.
				if (rowNum != 1) {
					llHotWords.addView(llRow, paramsRow);
				} else {
					llHotWords.addView(llRow);
				}
				
				blockSize = blockWidth;
				rowNum ++;
				llRow = new LinearLayout(this);
				llRow.addView(tv, params);
				
			} else if (blockSize == 4) {
				
				// Exact fill: the word joins the row, the row is attached, and blockSize goes back
				// to 0 so the next word opens a new row.
				llRow.addView(tv, params);
				if (rowNum != 1) {
					llHotWords.addView(llRow, paramsRow);
				} else {
					llHotWords.addView(llRow);
				}
				
				blockSize = 0;
				
			} else {
				llRow.addView(tv, params);
			}
			
			// On the last word the current row is removed and added again. This leaves it attached
			// once whether or not it was already attached when it filled up, since adding a view
			// that already has a parent would throw.
			if (hotWords.indexOf(hw) == hotWords.size() - 1) {
				if (rowNum != 1) {
					llHotWords.removeView(llRow);
					llHotWords.addView(llRow, paramsRow);
				} else {
					// the row may already have been added when it filled up
					llHotWords.removeView(llRow);
					llHotWords.addView(llRow);
				}
			}
		}
	}

	private void goBack() {
		this.finish();
	}
}
