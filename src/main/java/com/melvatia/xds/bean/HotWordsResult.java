/*
 * Response type whose result is a list of HotWord items, each wrapping a single word string with
 * getter and setter.
 */
package com.melvatia.xds.bean;

import com.melvatia.xds.base.BaseResult;

import java.util.List;

public class HotWordsResult extends BaseResult {
	private List<HotWord> result;

	public List<HotWord> getResult() {
		return result;
	}

	public void setResult(List<HotWord> result) {
		this.result = result;
	}

	public class HotWord {
		private String word;

		public String getWord() {
			return word;
		}

		public void setWord(String word) {
			this.word = word;
		}
	}

}
